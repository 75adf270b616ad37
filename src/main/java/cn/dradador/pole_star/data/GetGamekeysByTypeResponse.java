/*
 * Holds one page of DefaultGameKeyValue entries together with its paging counters: pageNo,
 * pageSize, totalCount and totalPage. Unlike most classes in this package, it does not implement
 * Serializable, and it is final with final accessors.
 */
package cn.dradador.pole_star.data;

import java.util.List;

public final class GetGamekeysByTypeResponse {
    public int pageNo;

    public final int getPageNo() {
        return this.pageNo;
    }

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int pageSize;

    public final int getPageSize() {
        return this.pageSize;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int totalCount;

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * totalPage is stored as given and nothing here derives it. For example, totalCount 45 with
     * pageSize 20 would need totalPage 3 to be consistent, and that must be supplied by whoever
     * fills the object.
     */
    public int totalPage;

    public final int getTotalPage() {
        return this.totalPage;
    }

    public final void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * value stays null until set, and the setter keeps the given list reference.
     */
    public List<DefaultGameKeyValue> value;

    public final List<DefaultGameKeyValue> getValue() {
        return this.value;
    }

    public final void setValue(List<DefaultGameKeyValue> value) {
        this.value = value;
    }
}
