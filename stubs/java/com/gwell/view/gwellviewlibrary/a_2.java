// Stands in for the vendor view library's selector item (com.gwell.view.gwellviewlibrary, obfuscated
// name a): a name shown in BoundSelectView and the value b it stands for.
package com.gwell.view.gwellviewlibrary;

public class a_2 {
    public String name;
    public int b;

    public a_2(String name, int b) {
        this.name = name;
        this.b = b;
    }
}
