/*
 * Stand-in server routes for the home tab and the news: slides, articles by category, categories; and the
 * score query (SelectScoreActivity): a member's credits passed in a year, from table credits (MemberRoutes).
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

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
        // The app asks getAwardScore for 2018 and getHistoryPassInfo for the other years; both look the same up.
        s.old("/course/course/getHistoryPassInfo", false, c -> passedCredit(s, c));
        s.old("/course/course/getAwardScore", false, c -> passedCredit(s, c));
    }

    /**
     * The credits (as text, e.g. "3.5") of the member with this ID card and name, passed in the year
     * year_member (the year of each credit's end_time); the message "fail" when there are none.
     */
    static String passedCredit(StandInServer s, StandInServer.Call c) {
        BigDecimal sum = null;
        JsonObject user = s.find("users", "idcard", c.param("idcard"));
        if (user != null && user.get("name").getAsString().equals(c.param("name"))) {
            SimpleDateFormat year = new SimpleDateFormat("yyyy");
            for (JsonElement e : s.table("credits")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("u_id").getAsString().equals(user.get("u_id").getAsString()) && year.format(
                        new Date(r.get("end_time").getAsLong() * 1000)).equals(c.param("year_member"))) {
                    sum = (sum == null ? BigDecimal.ZERO : sum).add(r.get("score").getAsBigDecimal());
                }
            }
        }
        if (sum == null) {
            throw new StandInServer.Refusal(400, "fail");
        }
        return sum.stripTrailingZeros().toPlainString();
    }

    static JsonArray urls(StandInServer s, JsonArray rows, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(s.withUrls(e.getAsJsonObject(), base));
        }
        return out;
    }
}
