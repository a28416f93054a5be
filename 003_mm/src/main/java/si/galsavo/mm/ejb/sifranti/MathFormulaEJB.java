/*
 * Evaluates a stored arithmetic formula against a vessel's numeric properties. Every readable
 * Number-typed property of Plovila is read through bean introspection into a lower-cased
 * name-to-BigDecimal map. The formula text and that map then go to a small recursive-descent
 * parser. The parser handles +, -, * and / with the usual precedence, parentheses, unary minus,
 * decimal literals and names. Any parse or lookup problem throws, is logged, and ends as null.
 */
package si.galsavo.mm.ejb.sifranti;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.MathFormula;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class MathFormulaEJB implements MathFormulaEJBLocal {

	/**
	 * The formula stands in the internal description, e.g. "dolzina * sirina * 0.5"; its names are
	 * the vessel's numeric properties. An unknown or empty name, or a faulty formula, gives null,
	 * so the caller leaves the vessel's value as it is.
	 */
	@Override
	public BigDecimal evaluateMathFormulaWithParameterValues(MarinaProxy marinaProxy, MathFormula underwaterHullMathFormula, Plovila plovila) {
		if (Objects.isNull(underwaterHullMathFormula) || Objects.isNull(plovila) || StringUtils.isBlank(underwaterHullMathFormula.getInternalDescription())) {
			return null;
		}
		try {
			Map<String, BigDecimal> values = new HashMap<>();
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(Plovila.class).getPropertyDescriptors()) {
				// Primitive getters such as int or double report primitive types, which are not
				// Number subclasses, so only boxed numeric properties are read.
				if (Objects.nonNull(descriptor.getReadMethod()) && Number.class.isAssignableFrom(descriptor.getPropertyType())) {
					Object value = descriptor.getReadMethod().invoke(plovila);
					// Going through toString keeps a Double's decimal form, e.g. 12.5 stays 12.5
					// rather than its binary expansion. A null property is stored as null and
					// fails only if the formula names it.
					values.put(descriptor.getName().toLowerCase(), Objects.nonNull(value) ? new BigDecimal(value.toString()) : null);
				}
			}
			return new Parser(underwaterHullMathFormula.getInternalDescription(), values).parse();
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	// Recursive descent over + - * / ( ) with numbers and names.
	private static class Parser {
		private final String text;
		private final Map<String, BigDecimal> values;
		private int pos;

		Parser(String text, Map<String, BigDecimal> values) {
			// Whitespace is dropped and decimal commas become points, so "2,5 * dolzina" reads as
			// 2.5*dolzina.
			this.text = text.replaceAll("\\s+", "").replace(',', '.');
			this.values = values;
		}

		BigDecimal parse() {
			BigDecimal result = expression();
			// Leftover text such as the "3" in "2)3" is an error rather than being ignored.
			if (pos < text.length()) {
				throw new IllegalArgumentException("Unexpected '" + text.charAt(pos) + "' in formula " + text);
			}
			return result;
		}

		private BigDecimal expression() {
			BigDecimal result = term();
			while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
				// The loop gives left associativity: 10-3-2 is (10-3)-2 = 5.
				result = text.charAt(pos++) == '+' ? result.add(term()) : result.subtract(term());
			}
			return result;
		}

		private BigDecimal term() {
			BigDecimal result = factor();
			while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
				// Division rounds to 16 significant digits (DECIMAL64), so 1/3 gives
				// 0.3333333333333333. Multiplication stays exact. Division by zero throws
				// ArithmeticException.
				result = text.charAt(pos++) == '*' ? result.multiply(factor()) : result.divide(factor(), MathContext.DECIMAL64);
			}
			return result;
		}

		private BigDecimal factor() {
			if (pos >= text.length()) {
				throw new IllegalArgumentException("Formula ends too early: " + text);
			}
			char c = text.charAt(pos);
			// Unary minus applies to a single factor, so -a*b parses as (-a)*b and --2 as 2.
			if (c == '-') {
				pos++;
				return factor().negate();
			}
			if (c == '(') {
				pos++;
				BigDecimal result = expression();
				// pos++ runs only when a character remains, so the ')' is consumed when it is
				// present.
				if (pos >= text.length() || text.charAt(pos++) != ')') {
					throw new IllegalArgumentException("Missing ')' in formula " + text);
				}
				return result;
			}
			int start = pos;
			// A literal such as "1.2.3" is scanned whole and then rejected by BigDecimal with
			// NumberFormatException.
			if (Character.isDigit(c) || c == '.') {
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
					pos++;
				}
				return new BigDecimal(text.substring(start, pos));
			}
			// Names take letters, digits and underscores, so a name may contain digits after its
			// first character.
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
				pos++;
			}
			BigDecimal value = values.get(text.substring(start, pos).toLowerCase());
			// start == pos means a character no rule accepts, e.g. the second '*' in "2**3". Names
			// are lower-cased to match the map keys.
			if (start == pos || Objects.isNull(value)) {
				throw new IllegalArgumentException("No value for '" + text.substring(start, pos) + "' in formula " + text);
			}
			return value;
		}
	}
}
