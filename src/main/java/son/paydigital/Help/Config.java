package son.paydigital.Help;

/**
 * A compile-time constant, so its value is inlined into the classes that read it.
 */
public class Config {

    // PayPal Client Id
    public final static String PAYPAL_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    // Tỷ giá: 1 USD = 23000 xu
    public final static int XU_PER_USD = 23000;

}
