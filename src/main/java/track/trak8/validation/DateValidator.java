package track.trak8.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateValidator {
	/**
	 * Method checking if a date or time string contains only allowed characters,
	 * e.g. dd.MM.yyyy or HH:mm (NOT CHECKING REAL DATE - only character set!)
	 * @param number
	 * @return boolean
	 */
	public boolean dateTimeValidator(String number){
		//digits + points + colons
		Pattern p = Pattern.compile("[0-9.:]*");
		// The star also accepts an empty string, and a null argument throws NullPointerException.
		Matcher m = p.matcher(number);
		return m.matches();
	}
}
