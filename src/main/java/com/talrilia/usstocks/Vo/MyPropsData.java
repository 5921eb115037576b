/*
 * Wraps the user's own props as a list of FindEmallGoodsItem in the field rs, reusing the shop's
 * item type; the list is null until set.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;
import java.util.List;

/**
 * 自己道具的类型
 */
public class MyPropsData implements Serializable {
    private List<FindEmallGoodsItem> rs;

    public List<FindEmallGoodsItem> getRs() {
        return rs;
    }

    public void setRs(List<FindEmallGoodsItem> rs) {
        this.rs = rs;
    }
}
