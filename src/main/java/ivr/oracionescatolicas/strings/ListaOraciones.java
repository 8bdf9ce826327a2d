/*
 * Supplies the app's prayers as one static two-column table of Spanish titles and texts, read
 * elsewhere by row index. It holds eight rows, ids 0 to 7, and has no logic of its own.
 */
package ivr.oracionescatolicas.strings;

/**
 * Every prayer of the app. The row index is the prayer's id ("idOracion", "campoBD" and the
 * favourite key "fav" + index); column 0 is the title and column 1 the text.
 */
public class ListaOraciones {
    /**
     * Row order is stored data. Ids saved as "campoBD" and favourite keys such as "fav3" refer to
     * rows by position, so inserting, removing or reordering rows makes saved ids and favourites
     * point at other prayers, while appending at the end keeps existing ids valid. Every row needs
     * both strings, because callers read [id][0] for the title and [id][1] for the text; HomeTest
     * compares Home's title, text and recommended titles against these cells, and marks favourites
     * fav0 to fav7 to cover every row.
     */
    public static String[][] listaOraciones = {
            {"Padre Nuestro",
                    "Padre nuestro, que estás en el cielo, santificado sea tu Nombre; venga a nosotros tu reino; hágase tu voluntad en la tierra como en el cielo. Danos hoy nuestro pan de cada día; perdona nuestras ofensas, como también nosotros perdonamos a los que nos ofenden; no nos dejes caer en la tentación, y líbranos del mal. Amén."},
            {"Ave María",
                    "Dios te salve, María, llena eres de gracia, el Señor es contigo. Bendita tú eres entre todas las mujeres, y bendito es el fruto de tu vientre, Jesús. Santa María, Madre de Dios, ruega por nosotros, pecadores, ahora y en la hora de nuestra muerte. Amén."},
            {"Gloria",
                    "Gloria al Padre, y al Hijo, y al Espíritu Santo. Como era en el principio, ahora y siempre, por los siglos de los siglos. Amén."},
            {"Credo",
                    "Creo en Dios, Padre todopoderoso, Creador del cielo y de la tierra. Creo en Jesucristo, su único Hijo, nuestro Señor, que fue concebido por obra y gracia del Espíritu Santo, nació de Santa María Virgen, padeció bajo el poder de Poncio Pilato, fue crucificado, muerto y sepultado, descendió a los infiernos, al tercer día resucitó de entre los muertos, subió a los cielos y está sentado a la derecha de Dios, Padre todopoderoso. Desde allí ha de venir a juzgar a vivos y muertos. Creo en el Espíritu Santo, la santa Iglesia católica, la comunión de los santos, el perdón de los pecados, la resurrección de la carne y la vida eterna. Amén."},
            {"Salve",
                    "Dios te salve, Reina y Madre de misericordia, vida, dulzura y esperanza nuestra; Dios te salve. A ti llamamos los desterrados hijos de Eva; a ti suspiramos, gimiendo y llorando en este valle de lágrimas. Ea, pues, Señora, abogada nuestra, vuelve a nosotros esos tus ojos misericordiosos; y después de este destierro muéstranos a Jesús, fruto bendito de tu vientre. ¡Oh clementísima, oh piadosa, oh dulce Virgen María! Ruega por nosotros, santa Madre de Dios, para que seamos dignos de alcanzar las promesas de nuestro Señor Jesucristo. Amén."},
            {"Ángel de la Guarda",
                    "Ángel de mi guarda, dulce compañía, no me desampares ni de noche ni de día, no me dejes solo, que me perdería. Amén."},
            {"Acto de Contrición",
                    "Señor mío Jesucristo, Dios y Hombre verdadero, Creador, Padre y Redentor mío; por ser Tú quien eres, Bondad infinita, y porque te amo sobre todas las cosas, me pesa de todo corazón haberte ofendido; también me pesa porque puedes castigarme con las penas del infierno. Ayudado de tu divina gracia, propongo firmemente nunca más pecar, confesarme y cumplir la penitencia que me fuere impuesta. Amén."},
            {"Ángelus",
                    "El ángel del Señor anunció a María. Y concibió por obra del Espíritu Santo. Dios te salve, María... He aquí la esclava del Señor. Hágase en mí según tu palabra. Dios te salve, María... Y el Verbo se hizo carne. Y habitó entre nosotros. Dios te salve, María... Ruega por nosotros, santa Madre de Dios, para que seamos dignos de alcanzar las promesas de nuestro Señor Jesucristo. Amén."}
    };
}
