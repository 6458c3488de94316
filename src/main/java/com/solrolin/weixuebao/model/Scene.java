package com.solrolin.weixuebao.model;

/**
 * Type of Classroom's scene field. No caller reads it, and the server sends none.
 */
public class Scene {
}
