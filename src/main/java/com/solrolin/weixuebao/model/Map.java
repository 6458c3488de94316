package com.solrolin.weixuebao.model;

/**
 * Type of the "map" part of some answers. No caller reads it, and the server sends none.
 */
public class Map {
}
