/*
 * A community channel menu: its name, its type ("home", "experience" ...) and its sub-menus,
 * each with a name, a type and whether it is the selected one. It travels between screens as a
 * Serializable argument ("menuBean").
 */
package com.evdevik.base.bean.commun;

import java.io.Serializable;
import java.util.List;

public class CommunMenuBean implements Serializable {
    public String category;
    public String categoryType;
    public List<ChildMenu> childMenu;

    public static class ChildMenu implements Serializable {
        public String category;
        public String categoryType;
        public boolean isSelected;
    }
}
