package app.model;

/**
 * One entry of the CASA dropdowns: a bank (bank_id, bank_name, region), an account type or an
 * identification type (id, name). The bank id and name are the entry's id and name, so a bank
 * picked from the list reads back through getId and getName. The dropdown adapters show
 * toString, which is the name.
 */
public class BankInfo {

    private int id;
    private String name;
    private String region;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBankId() {
        return id;
    }

    public void setBankId(int bankId) {
        this.id = bankId;
    }

    public String getBankName() {
        return name;
    }

    public void setBankName(String bankName) {
        this.name = bankName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return name;
    }
}
