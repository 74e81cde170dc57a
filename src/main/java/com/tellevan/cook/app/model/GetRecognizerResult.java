/*
 * Nested holder of public string fields with no logic; wsClass and cwClass are inner, not static,
 * classes.
 */
package com.tellevan.cook.app.model;

import java.util.List;

public class GetRecognizerResult {
    public String sn;
    public String ls;
    public String bg;
    public String ed;
    public List<wsClass> ws;

    public class wsClass {
        public String bg;
        public List<cwClass> cw;

        public class cwClass {
            public String w;
            public String sc;
        }

    }
}
