/*
 * Builds one Velocity engine from the properties resource when the class initialises. Every
 * populateTemplate call shares that engine to merge a named template with a parameter map into a
 * string.
 */
package com.dortevan.deltatext.velocity

import org.apache.velocity.VelocityContext
import org.apache.velocity.app.VelocityEngine

/**
 * Velocity helper methods.
 */
class VelocityUtils {

    private static final VelocityEngine velocityEngine

    static {
        def properties = new Properties()
        // This runs during class initialisation, so a load failure surfaces as an initialisation
        // error on first use of the class.
        VelocityUtils.classLoader.getResourceAsStream(VelocityConstants.VELOCITY_PROPERTIES).withCloseable { properties.load(it) }
        velocityEngine = new VelocityEngine(properties)
    }

    /**
     * Sets template placeholders with parameter values.
     * @param velocityTemplateName template name i.e. 'email-template.vm'
     * @param paramMap map of parameters to assign to template placeholders. format: [param1: value1, param2: value2]
     * @return templated text
     */
    static String populateTemplate(String velocityTemplateName, Map<String, Object> paramMap) {
        def stringWriter = new StringWriter()
        def context = new VelocityContext(paramMap)
        // The template is read as UTF-8. The merged output builds up in memory and is returned
        // whole.
        velocityEngine.mergeTemplate(velocityTemplateName, 'UTF-8', context, stringWriter)
        return stringWriter.toString()
    }
}
