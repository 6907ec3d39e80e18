/*
 * Holds one ayat's text, its Translation and an int state, all fixed by the constructor and read
 * only through getters, with no setters.
 */
package obrevel.ayatulkursi.models;

public class AyatModel {
    private String ayat;
    private Translation translation;
    private int state;

    public AyatModel(String ayat, Translation translation, int state) {
        this.ayat = ayat;
        this.translation = translation;
        this.state = state;
    }

    public String getAyat() {
        return ayat;
    }

    public Translation getTranslation() {
        return translation;
    }

    public int getState() {
        return state;
    }
}
