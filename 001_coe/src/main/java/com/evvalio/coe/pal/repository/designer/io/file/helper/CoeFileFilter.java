/*
 * Groups FilenameFilter implementations that sort a designer folder's file names into current
 * files, numbered history versions, drawings and full-size or thumbnail PNGs, using suffix checks
 * or regular expressions. The filters are non-static inner classes, so each is created through an
 * outer instance, as in new CoeFileFilter().new PNGFilter(). None of them reads the directory
 * argument.
 */
package com.evvalio.coe.pal.repository.designer.io.file.helper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class CoeFileFilter {
	public class DefaultFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Any dot counts, so "a.b" and ".hidden" pass while a bare "abc" is rejected.
			return name.indexOf(".") != -1;
		}
	}

	public class HistoryFilter implements FilenameFilter {
		private boolean isHistory(String fileName) {
			// Whole-name match of lowercase letters, digits and hyphens, then "_" and digits:
			// "ab-12_3" matches, but "ab-12_3.png" or "AB_3" does not.
			String patternStr = "[a-z0-9-]*_[0-9]+";
			if (Pattern.matches(patternStr, fileName))
				return true;
			return false;
		}

		@Override
		public boolean accept(File dir, String name) {
			return isHistory(name);
		}
	}

	public class HistoryOfShareFilter implements FilenameFilter {
		private boolean isHistory(String fileName) {
			// After "link_" come two lowercase alphanumeric runs, either of which may be empty,
			// and two digit runs, as in "link_ab_cd_1_2".
			String patternStr = "link_[a-z0-9]*_[a-z0-9]*_[0-9]+_[0-9]+";
			if (Pattern.matches(patternStr, fileName))
				return true;
			return false;
		}

		@Override
		public boolean accept(File dir, String name) {
			// Accepts only names that isHistory above recognises as share history versions.
			return isHistory(name);
		}
	}

	public class DefaultVersionFilter implements FilenameFilter {
		private boolean isDefaultFile(String fileName) {
			// An optional "link_" prefix, an 8-4-4-4-12 hyphenated id of lowercase letters and
			// digits, and at most one of ".draw", ".png" or ".small.png", so numbered "_n" names
			// never match.
			String patternStr = "((?:link_)?[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12})(\\.draw|\\.png|\\.small\\.png)?";
			if (Pattern.matches(patternStr, fileName))
				return true;
			return false;
		}

		@Override
		public boolean accept(File dir, String name) {
			return isDefaultFile(name);
		}
	}
	
	
	public class DrawFilter implements FilenameFilter{
		@Override
	 	public boolean accept(File dir, String name) {
	 		// find with the $ anchor tests only the ending, so "x_12.draw" passes and "x.draw"
	 		// fails.
	 		String historyReg="_\\d+\\.draw$";
	 		return Pattern.compile(historyReg).matcher(name).find();
	 	}

	}
	

	public class PNGFilter implements FilenameFilter {
		private boolean isPNG(String fileName) {
			// Case-insensitive; the thumbnails "a_small.png" and "a.small.png" are left to
			// SmallPNGFilter.
			if (fileName.toLowerCase().endsWith(".png")
					&& !fileName.toLowerCase()
							.endsWith("_small.png") && !fileName.toLowerCase().endsWith(".small.png"))
				return true;
			return false;
		}

		@Override
		public boolean accept(File dir, String name) {
			return isPNG(name);
		}
	}

	
	public class SmallPNGFilter implements FilenameFilter {
		private boolean isSmallPNG(String fileName) {
			if (fileName.toLowerCase().endsWith("_small.png") || fileName.toLowerCase().endsWith(".small.png"))
				return true;
			return false;
		}

		@Override
		public boolean accept(File dir, String name) {
			return isSmallPNG(name);
		}
	}
	
	public class SmallPNGHistoryFilter implements FilenameFilter {
		private boolean isSmallPNGHistory(String fileName) {
			// Whole-name match: a model id, "_", a version number, then "_small.png".
			String patternStr="[a-z0-9-]*_[0-9]+_small\\.png";
			if(Pattern.matches(patternStr, fileName))
				return true;
			return false;
		}

		@Override
		public boolean accept(File dir, String name) {
			return isSmallPNGHistory(name);
		}
	}
}
