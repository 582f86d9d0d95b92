package track.trak8.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for validating numbers
 *
 */
public class NumberValidator {

	public boolean isNumber(String number){
		//digits + commas + points
		Pattern p = Pattern.compile("[0-9,.]*");
		// An empty string matches, and so do repeated separators such as "1,,2".
		Matcher m = p.matcher(number);
		return m.matches();
	}
}
