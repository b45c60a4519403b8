/*
 * Holds one product listing with twenty fields, each assigned by the single constructor and read
 * back through a matching getter. No field changes after construction, so an instance holds
 * exactly the values passed in.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field makes Product objects serialized earlier unreadable.
 */
public class Product implements Serializable{
    private int Id;
    private String Code, Title, Linkanh, Updatecontent, Item, Category, Updatetime, Productlink, Usefor, Content, Date, Format;
    /**
     * Oricost and Price are separate ints that this class never relates to each other, so any
     * comparison or discount arithmetic happens in callers.
     */
    private int Oricost, Price, Click, Download, Status;
    private double Star, Size;

    /**
     * The parameters follow neither the field declaration order nor any grouping by type, with
     * int, String and double interleaved, so each call must match this exact sequence; adjacent
     * String or int arguments swapped by mistake still compile.
     */
    public Product(int id, String code, String title, int oricost, int price, String linkanh, int click,
                   int download, double star, String updatecontent, String item, String category,
                   String updatetime, String productlink, String usefor, String content, String date,
                   double size, String format, int status) {
        Id = id;
        Code = code;
        Title = title;
        Oricost = oricost;
        Price = price;
        Linkanh = linkanh;
        Click = click;
        Download = download;
        Star = star;
        Updatecontent = updatecontent;
        Item = item;
        Category = category;
        Updatetime = updatetime;
        Productlink = productlink;
        Usefor = usefor;
        Content = content;
        Date = date;
        Size = size;
        Format = format;
        Status = status;
    }

    public int getId() {
        return Id;
    }

    public String getCode() {
        return Code;
    }

    public String getTitle() {
        return Title;
    }

    public int getOricost() {
        return Oricost;
    }

    public int getPrice() {
        return Price;
    }

    public String getLinkanh() {
        return Linkanh;
    }

    public int getClick() {
        return Click;
    }

    public int getDownload() {
        return Download;
    }

    public double getStar() {
        return Star;
    }

    public String getUpdatecontent() {
        return Updatecontent;
    }

    public String getItem() {
        return Item;
    }

    public String getCategory() {
        return Category;
    }

    public String getUpdatetime() {
        return Updatetime;
    }

    public String getProductlink() {
        return Productlink;
    }

    public String getUsefor() {
        return Usefor;
    }

    public String getContent() {
        return Content;
    }

    public String getDate() {
        return Date;
    }

    public double getSize() {
        return Size;
    }

    public String getFormat() {
        return Format;
    }

    public int getStatus() {
        return Status;
    }
}
