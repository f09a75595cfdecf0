package pulse.tasks;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a server listing, with the number of its last page.
 */
public class ResultSet<T> {
    @SerializedName("items")
    private List<T> list = new ArrayList<>();
    @SerializedName("lastPage")
    private int lastPageNumber = 1;

    public List<T> getList() {
        return list;
    }

    public int getLastPageNumber() {
        return lastPageNumber;
    }
}
