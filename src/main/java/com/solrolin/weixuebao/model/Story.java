/*
 * Declares an empty type that carries no data or behaviour.
 */
package com.solrolin.weixuebao.model;

public class Story {
}
