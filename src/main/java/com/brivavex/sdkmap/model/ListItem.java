/*
 * Holds one home-screen category as public fields that other code sets and reads directly.
 */
package com.brivavex.sdkmap.model;

import java.util.List;

/**
 * 首页分类：名称、图标与子标签；isOpen 为子标签是否展开
 */
public class ListItem {
    public String name;
    public int img;
    public List<String> arrays;
    public boolean isOpen = false;
}
