package com.solrolin.weixuebao.model;

/**
 * Type of Classroom's elements list. No caller reads it, and the server sends none.
 */
public class Element {
}
