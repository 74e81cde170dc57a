/*
 * Plain holder of three strings that all start empty. similar_score is text, so comparing scores
 * needs parsing first, because "9" sorts after "10" as a string.
 */
package com.tellevan.cook.app.model;

public class RubbishResultModel {
    private String keyword = "";
    private String similar_score = "";
    private String root = "";

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSimilar_score() {
        return similar_score;
    }

    public void setSimilar_score(String similar_score) {
        this.similar_score = similar_score;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }
}
