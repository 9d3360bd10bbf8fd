package helper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * The two small calls the viewers make around opening a PDF fragment.
 */
public class FragmentHelper {

    //a list holding just that string
    public static ArrayList<String> argsFor(String s) {
        ArrayList<String> list = new ArrayList<>();
        list.add(s);
        return list;
    }

    //a new transaction of fm; the viewers pass the same manager twice
    public static FragmentTransaction transactionFor(FragmentManager fm, FragmentManager other) {
        return fm.beginTransaction();
    }
}
