/*
 * Holds one menu entry that also carries a category, set once by the constructor and read back
 * through getters; nothing changes it afterwards.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

/**
 * The constructor takes its arguments in the order category, amount, imagelink, item, while
 * MainMenu's takes item, amount, imagelink, so a call copied between the two puts values in the
 * wrong fields.
 */
public class MenuSP implements Serializable {
    private int Id;
    private String Category;
    private int Amount;
    private String Imagelink;
    private String Item;

    /**
     * Three parameters are Strings, so swapped arguments still compile.
     */
    public MenuSP(int id, String category, int amount, String imagelink, String item) {
        Id = id;
        Category = category;
        Amount = amount;
        Imagelink = imagelink;
        Item = item;
    }

    public int getId() {
        return Id;
    }

    public String getCategory() {
        return Category;
    }

    public int getAmount() {
        return Amount;
    }

    public String getImagelink() {
        return Imagelink;
    }

    public String getItem() {
        return Item;
    }
}
