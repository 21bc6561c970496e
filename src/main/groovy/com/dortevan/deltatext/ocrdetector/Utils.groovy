/*
 * Decides whether a content-stream command has an expected operator name and operands of the right
 * count and types. The command overload passes its operator and operands to the second overload.
 * That overload compares names first, then dispatches on the expected operator to a check for that
 * operator. Operators without a check always fail.
 */
package com.dortevan.deltatext.ocrdetector

import org.apache.pdfbox.contentstream.operator.Operator
import org.apache.pdfbox.cos.COSBase
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSNumber
import org.apache.pdfbox.cos.COSString

class Utils {

    static boolean checkArgumentsAreValidForOperator(PDFCommand command, PDFOperator operatorToCheckFor) {
        return checkArgumentsAreValidForOperator(command.operator, command.operands, operatorToCheckFor)
    }

    static boolean checkArgumentsAreValidForOperator(Operator operator, List<COSBase> operands, PDFOperator operatorToCheckFor) {
        // The && short-circuits, so the operands are only examined once the name matches.
        return (operator.name == operatorToCheckFor.stringValue) && checkArgumentsForOperator(operands, operatorToCheckFor)
    }



    private static boolean checkArgumentsForOperator(List<COSBase> arguments, PDFOperator operator) {
        switch (operator) {
            case PDFOperator.cm:
            case PDFOperator.Tm:
                return checkArgumentsForTransformationMatrix(arguments)
            case PDFOperator.Do:
                return checkArgumentsForDo(arguments)
            case PDFOperator.Tj:
                return checkArgumentsForTj(arguments)
            default:
                return false
        }
    }


    private static boolean checkArgumentsForTransformationMatrix(List<COSBase> arguments) {
        // The cm and Tm operators share this rule: exactly six numbers, for example 1 0 0 1 72
        // 700.
        return arguments.size() == 6 && arguments.every {it instanceof COSNumber}
    }

    // Only XObject names starting with "Im" are treated as images
    private static boolean checkArgumentsForDo(List<COSBase> arguments) {
        // The instanceof test comes before .name, so the name is only read on a COSName.
        return arguments.size() == 1 && arguments[0] instanceof COSName && arguments[0].name.startsWith("Im")
    }

    private static boolean checkArgumentsForTj(List<COSBase> arguments) {
        // Only a Tj with exactly one string operand passes this check.
        return arguments.size() == 1 && arguments[0] instanceof COSString
    }

}
