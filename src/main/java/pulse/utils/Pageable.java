/*
 * Source that loads numbered pages itself and counts pages per size.
 */
package pulse.utils;

public interface Pageable {
    public int getNumPages(int pageSize);
    public void getPage(int pageNumber, int pageSize);
}
