public class ConsoleBanner {
	/** print a string that is centered using spaces */
	static void printCentered(String string,int width) {
		if(string != null) {
			int leftPadding = 0;
			int len = string.length();
			String padding = new String();
			// Halving the leftover width centers the text: a 19-character string in width 32 gets
			// (32-19)>>1 = 6 spaces. A string longer than the width gives a negative count, so no
			// padding is added.
			leftPadding = (width - len) >> 1;
			//pad with spaces
			for(int i = 0;i < leftPadding;++i)
				padding=padding + " ";
			System.err.println(padding + string);
		}
		else {
			// A null string prints a single space, used as a blank line between banner rows.
			System.err.println(" ");
		}
	}
	static void printBanner(String banner) {
		int width = 32;
		printCentered("--------------------------------",width);
		printCentered(banner,width);
		printCentered(null,width);
		printCentered("(c) 2003-2005 Sample Studio Ltd",width);
		printCentered("All rights reserved",width);
		printCentered(null,width);
		printCentered("www.samplestudio.example",width);
		printCentered("--------------------------------",width);
		String version = System.getProperty("java.version");
		if(version == null) {
			System.err.println(" ** Failed to detected JAVA version **");
			System.err.println("Falling back to 1.1 compatibility mode");
		}
		else {
			System.err.println("Detected JAVA version: "+version);
		// The version's bytes are compared with character literals, so only its first three
		// characters matter.
		byte[] ver=version.getBytes();
		try {
		// Legacy mode is left for "1.4" and later, e.g. "1.4.2", and for versions that no longer
		// begin with "1.", e.g. "9" or "17.0.15". "1.3.1" keeps it, as do "1" and "1.", whose
		// exception is caught below.
		if(ver[0]>='2' || ver[0]>='1' && (ver[1]!='.' || ver[2]>='4'))
			legacyMode=false;
		}
		catch(ArrayIndexOutOfBoundsException e) {

		}
		}
		// When java.version is missing, legacyMode keeps its initial true value, so this prints
		// the fallback message a second time.
		if(legacyMode)

		{
			System.err.println("Falling back to 1.1 compatibility mode");
		}
		else {
			System.err.println("Using 1.4+ compatibility mode :)");
		}

		printCentered("--------------------------------",width);
		System.err.flush();
	}
	static void printCopyright() {
		System.err.println(" ");
		System.err.println("--------------------------------------");
		System.err.println("WARNING: This program is protected");
		System.err.println(" by international copyright law.");
		System.err.println(" ");
		System.err.println(" Copying, distributing, reverse");
		System.err.println(" engineering of this product are");
		System.err.println(" strictly prohibited.");
		System.err.println("--------------------------------------");
		System.err.println("For more information visit our website");
		System.err.println(" ");
		System.err.println("         www.samplestudio.example");
		System.err.println("--------------------------------------");
		System.err.println(" ");
		System.err.flush();
	}
	/**
	 * Starts true; in the code shown, printBanner is the only place that sets it to false.
	 */
	static boolean legacyMode = true;
}
