/*
 * Gson reads the notice board reply into a single data object that holds three lists: banner
 * strings, Category entries and News articles. Each list starts empty, so a key missing from the
 * reply still yields an empty list. The types only hold values; the getters hand back the stored
 * fields.
 */
package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The notice board feed: the featured banner images, the news categories and the articles.
 */
@Keep
public class NewsfeedMain implements Serializable {

    /**
     * Null when the reply has no "data" object, since the field has no initial value; callers must
     * check it before reaching the lists.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The feed itself; each list starts empty.
     */
    @Keep
    public static class Data implements Serializable {

        /**
         * Plain strings, one per banner, with no further structure.
         */
        @SerializedName("featured_banners")
        @Expose
        private List<String> featuredBanners = new ArrayList<>();
        @SerializedName("categories")
        @Expose
        private List<Category> categories = new ArrayList<>();
        @SerializedName("news")
        @Expose
        private List<News> news = new ArrayList<>();

        public List<String> getFeaturedBanners() {
            return featuredBanners;
        }

        /**
         * Returns the stored list, not a copy, so callers that sort or filter it change this feed
         * too.
         */
        public List<Category> getCategories() {
            return categories;
        }

        public List<News> getNews() {
            return news;
        }
    }

    /**
     * A news category: its id and name.
     */
    @Keep
    public static class Category implements Serializable {

        /**
         * Reads as 0 when the reply leaves the id out, as ints default to 0.
         */
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
