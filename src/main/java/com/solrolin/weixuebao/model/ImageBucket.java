/*
 * Public-field holder grouping image items under a bucket name, with a count starting at zero.
 */
package com.solrolin.weixuebao.model;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
