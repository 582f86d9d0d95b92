package track.trak8.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for validating text
 *
 */
public class TextValidator {

	/**
	 * Method checking if text contains only letters
	 * @param text
	 * @return
	 */
	public static boolean letterValidator(String text) {
		// Only ASCII letters pass, so accented letters fail; the empty string passes.
		Pattern p = Pattern.compile("[A-Za-z]*");
		Matcher m = p.matcher(text);
		return m.matches();	
	}

	public static boolean charEquals(char character1, char character2) {
		return character1 == character2;
	}

	/**
	 * Method used for validating plate number in database
	 * @param text
	 * @return
	 */
	public static boolean plateNUmbValidator(String text){
		// Only uppercase passes, so lowercase plates fail; the empty string passes.
		Pattern p = Pattern.compile("[A-Z0-9-]*");
		Matcher m = p.matcher(text);
		return m.matches();	
	}

	/**
	 * Method used for validating AlphaNumeric characters including . ! ? , Space NOT included
	 * @return
	 */
	public static boolean alphaNumericValidator(String text){
		Pattern p = Pattern.compile("[0-9A-Za-z.,!?]*");
		Matcher m = p.matcher(text);
		return m.matches();	
	}

	/**
	 * Method checking if string has min size (null fails)
	 * @param text
	 * @param minSize
	 * @return TRUE - if check successful, FALSE - if checke unsuccessful
	 */
	static public boolean MinSize(String text, int minSize){
		// With a negative minSize, any non-null string passes.
		if(text != null && text.length() >= minSize)
			return true;
		else return false;
	}

	/**
	 * Method checking if string has max size (null fails)
	 * @param text
	 * @param maxSize
	 * @return TRUE - if check successful, FALSE - if checke unsuccessful
	 */
	static public boolean MaxSize(String text, int maxSize){
		// With a negative maxSize, every string fails.
		if(text != null && text.length() <= maxSize)
			return true;
		else return false;
	}

}
