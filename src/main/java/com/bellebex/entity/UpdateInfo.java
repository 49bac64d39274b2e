/*
 * A plain holder for the update check result. askUpdate parses version with Integer.parseInt and
 * shows description, and the download task reads url.
 */
package com.bellebex.entity;

/**
 * 更新信息：版本号、下载地址和更新说明
 */
public class UpdateInfo {
	private String version;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
