/*
 * Holds the server's list of resource tabs; each Tabs entry names the list it opens. Callers check
 * rc and null data before reading materialTab.
 */
package com.ixtatec.assistant.sdk.biz.resource.bean;

import java.util.List;

/**
 * The server's resource tabs: {"rc":0,"msg":"ok","data":{"materialTab":[{"clickUrl":...,"title":...,"type":2}]}}.
 */
public class ResourceTab {
    private int rc;
    private ResourceTabs data;

    public int getRc() {
        return rc;
    }

    public ResourceTabs getData() {
        return data;
    }

    public static class ResourceTabs {
        private List<Tabs> materialTab;

        public List<Tabs> getMaterialTab() {
            return materialTab;
        }

        /** One tab: the list it loads, its title and its type (2: a resource list). */
        public static class Tabs {
            private String clickUrl;
            private String title;
            private int type;

            /**
             * Unlike the other beans, Tabs has a constructor, so tabs can also be built in code as
             * well as parsed.
             */
            public Tabs(String clickUrl, String title, int type) {
                this.clickUrl = clickUrl;
                this.title = title;
                this.type = type;
            }

            public String getClickUrl() {
                return clickUrl;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }
        }
    }
}
