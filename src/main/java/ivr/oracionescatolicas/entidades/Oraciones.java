/*
 * Plain holder that pairs a prayer's id with its title, both public and mutable.
 */
package ivr.oracionescatolicas.entidades;

public class Oraciones {
    public String idOracion;
    public String tituloOracion;

    public Oraciones(String idOracion, String tituloOracion) {
        this.idOracion = idOracion;
        this.tituloOracion = tituloOracion;
    }
}
