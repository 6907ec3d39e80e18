package obrevel.ayatulkursi.models;

/**
 * The "translation" of one ayat part in ayat.json, filled by Gson.
 */
public class Translation {
    private String bangla;
    private String english;

    public String getBangla() {
        return bangla;
    }

    public String getEnglish() {
        return english;
    }
}
