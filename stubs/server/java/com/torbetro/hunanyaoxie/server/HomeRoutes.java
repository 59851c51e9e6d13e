/*
 * Stand-in server routes for the home tab and the news: slides, articles by category, categories.
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StandInServer s) {
        s.api("slide", false, c -> urls(s, s.table("slides"), c.base));
        s.api("category", false, c -> s.table("categories"));
        s.api("article", false, c -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.table("articles")) {
                JsonObject a = e.getAsJsonObject();
                String catid = c.param("catid");
                if ((catid.isEmpty() || catid.equals(a.get("catid").getAsString()))
                        && (c.param("id").isEmpty() || c.param("id").equals(a.get("id").getAsString()))) {
                    JsonObject row = s.withUrls(a, c.base);
                    JsonObject cat = s.find("categories", "id", a.get("catid").getAsString());
                    row.addProperty("catname", cat == null ? "" : cat.get("name").getAsString());
                    JsonArray photos = new JsonArray();
                    for (JsonElement p : a.getAsJsonArray("photos")) {
                        photos.add(c.base + p.getAsString());
                    }
                    row.add("photos", photos);
                    found.add(row);
                }
            }
            return found;
        });
    }

    static JsonArray urls(StandInServer s, JsonArray rows, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(s.withUrls(e.getAsJsonObject(), base));
        }
        return out;
    }
}
