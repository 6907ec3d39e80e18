/*
 * Holds four strings, idbang, ideng, bangla and english, all assigned once by the constructor;
 * there are no setters, so a FazilatModel keeps the values it was built with.
 */
package obrevel.ayatulkursi.models;

public class FazilatModel {
    private String idbang;
    private String ideng;
    private String bangla;
    private String english;

    public FazilatModel(String idbang, String ideng, String bangla, String english) {
        this.idbang = idbang;
        this.ideng = ideng;
        this.bangla = bangla;
        this.english = english;
    }

    public String getIdbang() {
        return idbang;
    }

    public String getIdeng() {
        return ideng;
    }

    public String getBangla() {
        return bangla;
    }

    public String getEnglish() {
        return english;
    }
}
