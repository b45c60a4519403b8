package son.paydigital.Help;

import java.text.Normalizer;

/**
 * Vietnamese text to plain letters, e.g. "Sản phẩm Đẹp" to "San pham Dep" (used for file names).
 */
public class VNCharacterUtils {

    public static String removeAccent(String s) {
        String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.replace('đ', 'd').replace('Đ', 'D');
    }
}
