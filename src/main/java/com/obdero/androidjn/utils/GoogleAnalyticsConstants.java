/*
 * Groups string constants into three nested final classes, Value, Action and Index, read as
 * GoogleAnalyticsConstants.Value.SEARCH and so on; the outer class holds none itself.
 */
package com.obdero.androidjn.utils;

public final class GoogleAnalyticsConstants {

	/*
	 * Page Names
	 */
	public final class Value 
	{
		/**
		 * All values here are lower case, and some share a constant name with Index but differ in
		 * value: Value.SEARCH is 'pesquisa' while Index.SEARCH is 'SEARCH'.
		 */
		public static final String SEARCH = "pesquisa";
		public static final String HOMEPAGE_DO_SITE = "homepage_do_site";
		public static final String NOTICIAS_AO_MINUTO = "noticias-no-minuto";
		public static final String NEGOCIOS_TV = "multimedia/negocios-tv";
		public static final String OPINIAO = "opiniao";
		public static final String FOTOGALERIAS = "multimedia/fotogalerias";
		public static final String E_PAPER = "e_paper";
	}
	
	/*
	 * Actions
	 */
	public final class Action 
	{
		/**
		 * Each action value equals its constant name.
		 */
		public static final String OPEN = "OPEN";
		public static final String READ_MORE = "READ_MORE";
		public static final String SHOW_MORE = "SHOW_MORE";
		public static final String GALLERY_SWIPE = "GALLERY_SWIPE";
	}
	
	/**
	 * Values equal their constant names except NOTICIAS_AO_MINUTO and OPINIAO, which repeat the
	 * lower-case strings of Value, so both classes give the same string for those two.
	 */
	public final class Index
	{
		public static final String COMMENTS_OF_ARTICLE = "COMMENTS_OF_ARTICLE";
		public static final String ID = "ID";
		public static final String AREANAME = "AREANAME";
		public static final String AREA_SECTION = "AREA_SECTION";
		public static final String SEARCH = "SEARCH";
		public static final String COVERS = "COVERS";
		public static final String NOTICIAS_AO_MINUTO = "noticias-no-minuto";
		public static final String OPINIAO = "opiniao";
		public static final String SPLASH = "SPLASH";
		public static final String EU_REPORTER_CM = "EU_REPORTER_CM";
		public static final String WEBVIEW = "WEBVIEW";
		public static final String URI = "URI";
		public static final String SUBSCRIPTION = "SUBSCRIPTION";
		public static final String AUTHOR = "AUTHOR";
		public static final String E_PAPER = "E_PAPER";
		public static final String USER_DETAILS_SCREEN = "USER_DETAILS_SCREEN";
		public static final String USER_ALERTS = "USER_ALERTS";
		public static final String CUSTOM_HOME_PAGE = "CUSTOM_HOME_PAGE";
		public static final String HOMEPAGE_DO_SITE = "HOMEPAGE_DO_SITE";
		public static final String CONFIG_CM = "CONFIG_CM";
		public static final String CONFIG_CM_SECTIONS = "CONFIG_CM_SECTIONS";		
	}

}
