/*
 * Local EJB view for evaluating a stored formula against a vessel's numeric properties, giving
 * null when it cannot be evaluated.
 */
package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.entities.MathFormula;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface MathFormulaEJBLocal {

	BigDecimal evaluateMathFormulaWithParameterValues(MarinaProxy marinaProxy, MathFormula underwaterHullMathFormula, Plovila plovila);
}
