package track.trak8.converter;

import java.text.DecimalFormat;

public class NumberConverter {
		
		public static String toString(String strNumber){
			double number = Double.parseDouble(strNumber);	
			DecimalFormat df = new DecimalFormat("#.##");
			return  df.format(number);
		}
		
		public static Double toDouble(String strNumber){
			double number = Double.parseDouble(strNumber.replace(",", "."));
			DecimalFormat df = new DecimalFormat("#.##");
			// Rounds by formatting and then parses the result again. The replace covers locales
			// whose format prints a comma, so "3,14159" becomes "3.14" and then 3.14.
			return Double.parseDouble(df.format(number).replace(",", "."));
		}
		
		public static String toString(Double number){
			DecimalFormat df = new DecimalFormat("#.##");
			return  df.format(number);
		}
		
		public static String toString5decimal(Double number){
			DecimalFormat df = new DecimalFormat("#.#####");
			return  df.format(number);
		}
		
	
		
		
		
}
