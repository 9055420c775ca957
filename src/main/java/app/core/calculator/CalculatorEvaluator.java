/*
 * Turns the display text into a result. The text is put back into stored form, then parsed and
 * evaluated by exp4j. The number is formatted by the CommonUtils of app.folder.args and converted
 * to display form again. The only state is the engine, and the listener is called synchronously,
 * before evaluate returns.
 */
package app.core.calculator;

import net.objecthunter.exp4j.ExpressionBuilder;

import app.folder.args.CommonUtils;

/**
 * Evaluates the displayed expression with exp4j and reports the outcome to an EvaluationListener.
 */
public class CalculatorEvaluator {
    /**
     * errorResourceId values: -1 when the expression evaluated, ERROR for malformed input,
     * division by zero or a result that is not a finite number.
     */
    private static final int NO_ERROR = -1;
    private static final int ERROR = 0;
    // Result width and rounding handed to CommonUtils.formatNumber.
    private static final int MAX_DIGITS = 12;
    /**
     * Handed to formatNumber as they are; this class does no rounding of its own.
     */
    private static final int ROUNDING_DIGITS = 5;

    public final CalculatorEngine engine;

    public CalculatorEvaluator(CalculatorEngine engine) {
        this.engine = engine;
    }

    /**
     * Calls back at once. An empty expression gives no result and no error.
     */
    public void evaluate(CharSequence expression, EvaluationListener listener) {
        // exp4j reads only the stored form, so display symbols such as × are turned back first.
        // The expr given to the listener is this stored form, not the input.
        String expr = engine.normalize(expression.toString());
        if (expr.isEmpty()) {
            listener.onEvaluated(expr, null, NO_ERROR);
            return;
        }
        try {
            double result = new ExpressionBuilder(expr).build().evaluate();
            // A result can overflow without an exception, e.g. 10^400 evaluates to Infinity, so it
            // is reported as ERROR here with no result.
            if (Double.isNaN(result) || Double.isInfinite(result)) {
                listener.onEvaluated(expr, null, ERROR);
            } else {
                // The formatted number is localized as well, so 2.5 shows with the locale's
                // separator and a negative result shows with the display minus.
                listener.onEvaluated(expr, engine.localize(CommonUtils.formatNumber(result, MAX_DIGITS, ROUNDING_DIGITS)), NO_ERROR);
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            // exp4j throws ArithmeticException for division by zero and IllegalArgumentException
            // for malformed input.
            listener.onEvaluated(expr, null, ERROR);
        }
    }

    /**
     * Gets NO_ERROR (-1) or ERROR (0) from this class; result is null whenever no number is to be
     * shown.
     */
    public interface EvaluationListener {
        void onEvaluated(String expr, String result, int errorResourceId);
    }
}
