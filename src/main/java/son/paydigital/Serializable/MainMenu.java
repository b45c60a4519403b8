/*
 * Holds one menu entry (id, item text, int amount and image link), set once by the constructor and
 * read back through getters.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

public class MainMenu implements Serializable{
    private int Id;
    private String Item;
    private int Amount;
    private String Imagelink;
    public MainMenu(int id, String item, int amount, String imagelink) {
        Id = id;
        Item = item;
        Amount = amount;
        Imagelink = imagelink;
    }

    public int getId() {
        return Id;
    }

    public String getItem() {
        return Item;
    }

    public int getAmount() {
        return Amount;
    }

    public String getImagelink() {
        return Imagelink;
    }
}
