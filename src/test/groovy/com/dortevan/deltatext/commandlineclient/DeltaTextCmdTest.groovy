/*
 * Starts DeltaTextCmd as a separate java process using the test JVM's java.home and classpath, so
 * exit codes and console output are the real command's. Each test gets fresh source and target
 * files in a TemporaryFolder from writeInputs. The tests cover one compared pair with a log file,
 * wrong option sets, a batch list with a comment line, and a configuration folder passed with
 * -Dconfig.path.
 */
package com.dortevan.deltatext.commandlineclient

import com.dortevan.deltatext.jaxb.Styles
import com.dortevan.deltatext.service.JaxbUtils

import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DeltaTextCmdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    /**
     * The reports directory is not created here; the tests list its contents only after the
     * command has run.
     */
    File source, target, reports

    @Before
    void writeInputs() {
        source = folder.newFile('source.txt')
        source.text = 'The quick brown fox jumps over the dog.'
        target = folder.newFile('target.txt')
        target.text = 'The quick red fox jumps over the dog.'
        reports = new File(folder.root, 'reports')
    }

    /** Starts DeltaTextCmd in its own JVM, as its users do. */
    static Map run(List<String> jvmOptions = [], Object... args) {
        // JVM options go before the class name so -D properties reach the JVM, and the arguments
        // after it are the program's. Files and GStrings are turned into strings.
        def command = ["${System.getProperty('java.home')}/bin/java", '-cp', System.getProperty('java.class.path')] +
                jvmOptions + [DeltaTextCmd.name] + args*.toString()
        // Merging stderr into stdout lets the help text be found in the output wherever it is
        // printed.
        def process = new ProcessBuilder(command*.toString()).redirectErrorStream(true).start()
        // Reading all output before waitFor keeps a full pipe buffer from blocking the child
        // process.
        def output = process.inputStream.getText('UTF-8')
        [exit: process.waitFor(), output: output]
    }

    @Test
    void comparesOnePairAndLogsThePercentage() {
        def log = new File(folder.root, 'run.log')
        assert run('-source', source, '-target', target, '-reportDir', reports, '-inlineReport', '-log', log).exit == 0
        // A report is named after the source file's base name followed by ' at '.
        def report = reports.listFiles().find { it.name.startsWith('source at ') }.getText('UTF-8')
        assert report.contains('<span class="delete">brown</span>') && report.contains('<span class="insert">red</span>')
        assert (log.text =~ /Report has been written\. -- (\d+\.\d+)% match/)[0][1].toDouble() < 100
    }

    @Test
    void aWrongOptionSetPrintsHelpAndExitsWithMinusOne() {
        [['-source', source, '-reportDir', reports],
         ['-source', source, '-target', target, '-reportDir', reports, '-reportFileName', 'r.html'],
         ['-batch', source]].each { args ->
            def result = run(*args)
            // An exit of -1 shows up as 255 because process exit statuses are unsigned bytes.
            assert result.exit == 255 && result.output.contains('usage: DeltaTextCmd')
        }
    }

    @Test
    void batchWritesOneReportPerPairAndSkipsComments() {
        def other = folder.newFile('other.txt')
        other.text = 'Another text.'
        def list = folder.newFile('list.txt')
        // The first line starts with # and is a comment. Each following line is a source URI and a
        // target URI separated by a comma.
        list.text = "# source, target\n${source.toURI()}, ${target.toURI()}\n${other.toURI()}, ${target.toURI()}\n"
        assert run('-batch', list, '-reportDir', reports).exit == 0
        // One report per pair, named after each source; the comment line yields none.
        assert reports.list().collect { it.split(' at ')[0] }.sort() == ['other', 'source']
        // A batch list that does not exist also exits with 255.
        assert run('-batch', new File(folder.root, 'missing.txt'), '-reportDir', reports).exit == 255
    }

    @Test
    void configurationSavedByJaxbUtilsIsReadFromTheConfigPathFolder() {
        def config = folder.newFolder('config')
        // Reads the bundled styles.xml from the classpath and changes the css of the style named
        // changed. It then saves the result under Styles.FILE_NAME in the config folder.
        def styles = JaxbUtils.parseConfig(getClass().getResourceAsStream('/styles.xml'), Styles)
        styles.styles.find { it.name == 'changed' }.css = 'background-color: #00ff00;'
        JaxbUtils.saveConfig(styles, new File(config, Styles.FILE_NAME))
        def reportFile = new File(folder.root, 'report.html')
        // config.path is a JVM system property, so it goes in the jvmOptions list rather than the
        // program arguments.
        assert run(["-Dconfig.path=$config"], '-source', source, '-target', target, '-reportFileName', reportFile).exit == 0
        assert reportFile.text.contains('background-color: #00ff00;')
    }
}
