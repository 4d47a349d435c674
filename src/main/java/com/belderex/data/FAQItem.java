package com.belderex.data;

/**
 * One question of the FAQ with its answer.
 */
public class FAQItem {

    private String question;
    private String answer;

    public FAQItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
