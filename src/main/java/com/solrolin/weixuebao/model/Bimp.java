package com.solrolin.weixuebao.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures picked in the album screens, shared with the lesson editor. max is how many more the
 * lesson can take, optional_max how many one pick may add; drr holds this pick's paths, paths
 * every picked path, bmp the decoded pictures waiting to be uploaded.
 */
public class Bimp {
	public static int max = 15;
	public static int optional_max = 3;
	public static boolean act_bool = true;
	public static List<String> drr = new ArrayList<String>();
	public static List<String> paths = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
