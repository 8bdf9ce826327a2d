/*
 * Holds one recommended app parsed from the server list: numeric id and posicion, package name,
 * image and link strings, display names in three languages, and the download count kept as text.
 */
package ivr.oracionescatolicas.recomendadas;

public class AppsRecomendadas {
    public int id, posicion;
    public String paquete, imagen, nombreEsp, nombreIng, nombrePor, enlace, descargas;
    public AppsRecomendadas(int id, int posicion, String paquete, String imagen, String nombreEsp, String nombreIng, String nombrePor, String enlace, String descargas){
        this.id = id;
        this.posicion = posicion;
        this.paquete = paquete;
        this.imagen = imagen;
        this.nombreEsp = nombreEsp;
        this.nombreIng = nombreIng;
        this.nombrePor = nombrePor;
        this.enlace = enlace;
        this.descargas = descargas;
    }
}
