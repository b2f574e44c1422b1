/*
 * Static helpers over the tag list kept in UserConfiguration: reading all tags, filtering the
 * checked ones, checking or unchecking a tag, and finding a tag by title without regard to case.
 */
package com.obdero.androidjn.controllers;

import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.shared.UserConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TagsController {

	public TagsController() {		
	}
	
	public static List<ArticleTag> getTags() {
		List<ArticleTag> tags;
		// When the stored list is empty it is replaced by a new ArrayList, and the list is then
		// read back from UserConfiguration.
		if (UserConfiguration.getTags().size()  > 0 ) {
			tags = UserConfiguration.getTags();
		} else {
			UserConfiguration.setTags(new ArrayList<ArticleTag>());
			tags = UserConfiguration.getTags();
		}
		return tags;
	}
	
	public static List<ArticleTag> getActiveTags() {
		List<ArticleTag> activeTags = new ArrayList<ArticleTag>();
		
		for (ArticleTag tag : UserConfiguration.getTags()) {
			if (tag.isChecked()) {
				activeTags.add(tag);
			}
		}		
		return activeTags;
	}
	
	public static boolean uncheckTag(ArticleTag tag) {
		// A tag found in the list by equals is removed from it rather than unchecked; a tag not in
		// the list is only marked unchecked. The method always returns false.
		if (TagsController.getTags().indexOf(tag) != -1) {
			TagsController.getTags().remove(tag);
		} else {
			tag.setChecked(false);
		}
		
		return false;
	}
	
	public static boolean checkTag(ArticleTag tag) {
		if (tag != null) {
			// An equal tag already in the list is checked in its stored instance; otherwise the
			// argument is checked and added. A null tag is ignored, and the method always returns
			// true.
			if (TagsController.getTags().indexOf(tag) != -1) {
				TagsController.getTags().get(TagsController.getTags().indexOf(tag)).setChecked(true);
			} else {
				tag.setChecked(true);
				TagsController.getTags().add(tag);
			}
		}
				
		return true;
	}
	
	public static void changeTagState(boolean isTagSelected, ArticleTag tag){
		if (isTagSelected) {
			TagsController.checkTag(tag);
		} else {
			TagsController.uncheckTag(tag);
		}
	}
	
	
	/**
	 * The first tag whose title matches, ignoring case, makes the result true.
	 */
	public static boolean isAnExisingTag (String title) {
		for (ArticleTag tag : TagsController.getTags()) {
			if (tag.getTitle().equalsIgnoreCase(title)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns the first tag whose title matches ignoring case, or null when none does.
	 */
	public static ArticleTag getTagByTitle (String title) {
		for (ArticleTag tag : TagsController.getTags()) {
			if (tag.getTitle().equalsIgnoreCase(title)) {
				return tag;
			}
		}

		return null;
	}
}
