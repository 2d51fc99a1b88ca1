/*
 * Holds a list of help entries, each with an id, title and date.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MSHelpChildBean {
    public List<GetMSHelpChild> data;

    public class GetMSHelpChild {
        public String date;

        public String id;

        public String title;
    }
}
