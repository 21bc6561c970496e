/*
 * Command-line entry point that compares either one source/target pair or every pair listed in a
 * batch file, writing HTML text-diff reports. main parses the options, checks their combinations
 * in validateCommandLine, then takes either the batch path or the single-pair path. Both paths
 * open an optional append-mode log and hand each pair to calculateSummary. calculateSummary picks
 * the report file, fixes the report type, runs DeltaTextEvaluatorImpl2 and writes the summary's
 * report string. The process exits with 0 on success and with -1 on a parse or validation failure
 * or a batch IOException.
 */
package com.dortevan.deltatext.commandlineclient;

import com.dortevan.deltatext.api.ReportFileFormat;
import com.dortevan.deltatext.compare.model.CompareFileSet;
import com.dortevan.deltatext.compare.model.ReportType;
import com.dortevan.deltatext.compare.model.TrivialCompareFile;
import com.dortevan.deltatext.diffutils.generate.DeltaTextEvaluatorImpl2;
import com.dortevan.deltatext.diffutils.service.DiffUtilsSummary;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class DeltaTextCmd {

	/**
	 * These names are the keys used both to register the options and to read their values back
	 * from the parsed CommandLine.
	 */
	private static final String SOURCE_OPT = "source";
	private static final String TARGET_OPT = "target";
	private static final String BATCH_OPT = "batch";
	private static final String REPORT_DIR_OPT = "reportDir";
	private static final String IGNORE_SPACE_DIFFS_OPT = "ignoreSpaceDiffs";
	private static final String ABBREVIATE_OPT = "abbreviate";
	private static final String INLINE_REPORT = "inlineReport";
	private static final String IN_WORD_MODE = "mode";
	private static final String REPORT_FILE_OPT = "reportFileName";
	private static final String LOG_OPT = "log"; 

	public static void main(String[] args) throws Exception {
		Options options = buildCommandLineOptions();
	
		CommandLineParser parser = new PosixParser();

		CommandLine cmd = null;
		try {
			// Parsing and validation share one catch block: any ParseException prints the usage
			// text and exits with -1, so cmd is never null after this block.
			cmd = parser.parse(options, args);
			validateCommandLine(cmd);
		} catch (ParseException e) {
			HelpFormatter help = new HelpFormatter();
			help.printHelp("DeltaTextCmd", options);
			System.exit(-1);
		}

		// In batch mode, an IOException is printed and the program exits with -1.
		if (cmd.hasOption(BATCH_OPT)) {
			try {
			runBatchMode(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
			
		} else {

			 // In single-pair mode the log is optional. When it is given, the file is opened in
			 // append mode so entries from earlier runs are kept.
			 String log = cmd.getOptionValue(LOG_OPT); 
			 File logFile=null;
			 Writer output=null;		 
			 DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			 // The timestamp is captured once, so every log entry of this run, including an error
			 // entry, shows the same time.
			 Date date = new Date();
			 
			 if (!StringUtils.isEmpty(log) )
			 {
			  logFile = new File(log);
			 // if logFile does not exist create the file and append 
			 output = new BufferedWriter(new FileWriter(logFile,true));
			 }
			 try{
			
			String source = cmd.getOptionValue(SOURCE_OPT);
			String target = cmd.getOptionValue(TARGET_OPT);
			String reportDir = cmd.getOptionValue(REPORT_DIR_OPT);
			String reportFileName = cmd.getOptionValue(REPORT_FILE_OPT);

			boolean isAbbreviate = false;
			if (cmd.hasOption(ABBREVIATE_OPT)) {
				isAbbreviate = true;
			}
			boolean inlineReport = false;
			if (cmd.hasOption(INLINE_REPORT)) {
				inlineReport = true;
			}
			
			 if (logFile != null) {
				 output.append("Logging at " +dateFormat.format(date)+System.lineSeparator());
				 output.append("Comparing " + source + " to " + target+System.lineSeparator());
			 }
			File reportDirectory=null;
			// validateCommandLine guarantees exactly one of reportDir and reportFileName. So
			// reportDirectory is set only when no file name was given, and is otherwise left null
			// for calculateSummary.
			if (reportFileName == null || StringUtils.isEmpty(reportFileName))
			reportDirectory= new File(reportDir);
			
			DiffUtilsSummary summary = calculateSummary(new File(
					source), new File(target), reportFileName, isAbbreviate,
					inlineReport,reportDirectory);
			
			if (logFile != null) {
				 output.append("Report has been written. -- " +  summary.getStats() + "% match" + System.lineSeparator());		
				 output.close();	
			}
			 } catch (IOException e) {
				 // The error is logged and then rethrown, so it propagates out of main instead of
				 // reaching System.exit(0).
				 if (logFile != null) {
					 output.append("Logging at " +dateFormat.format(date)+System.lineSeparator());
					 output.append("error in processing the data " + e.getMessage() + System.lineSeparator());	
					 output.close();	  
				 }				
				 throw e;  
			 }
			
			}
		// Reached only after a successful run in either mode.
		System.exit(0);
	}

	private static Options buildCommandLineOptions() {
		Option source;
		// OptionBuilder keeps its settings in static state that create consumes and resets. Each
		// withArgName/hasArg/withDescription group must therefore stay directly before its own
		// create call.
		OptionBuilder.withArgName("file");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Source file to compare");
		source = OptionBuilder.create(SOURCE_OPT);

		Option target;
		OptionBuilder.withArgName("file");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Target file to compare");
		target = OptionBuilder.create(TARGET_OPT);

		Option batch;
		OptionBuilder.withArgName("file");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Batch file to drive compare");
		batch = OptionBuilder.create(BATCH_OPT);

		Option reportDir;
		OptionBuilder.withArgName("file");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Directory to hold reports");
		reportDir = OptionBuilder.create(REPORT_DIR_OPT);
		
		// Options built with these constructors take no argument; they act as flags checked with
		// hasOption.
		Option ignoreSpaceDiffs = new Option(IGNORE_SPACE_DIFFS_OPT,
				"Ignore space differences");
		
		Option abbreviateSame = new Option(ABBREVIATE_OPT,false,
				"Abbreviate large areas that match");
		
		Option inLine = new Option(INLINE_REPORT,false,
				"Report the differences inline");

		Option mode;

		// The argument name only labels the value in the help text; it sets no default.
		OptionBuilder.withArgName("w");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("word(w) or character(c) mode");
		mode = OptionBuilder.create(IN_WORD_MODE);
		
		Option log;
		OptionBuilder.withArgName("file");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("log file name");
		log = OptionBuilder.create(LOG_OPT);

		Option reportFile;
		OptionBuilder.withArgName("file");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("report file name");
		reportFile = OptionBuilder.create(REPORT_FILE_OPT);
		
		Options options = new Options();

		options.addOption(source);
		options.addOption(target);
		options.addOption(batch);
		options.addOption(reportDir);
		options.addOption(ignoreSpaceDiffs);
		options.addOption(abbreviateSame);
		options.addOption(inLine);
		options.addOption(mode);
		options.addOption(log);
		options.addOption(reportFile);
		return options;
	}

	/**
	 * Runs one comparison per batch line, with every report going into reportDir under a generated
	 * name. Validation has already required reportDir and rejected source and target.
	 */
	private static void runBatchMode(CommandLine cmd) throws Exception {

		 String log = cmd.getOptionValue(LOG_OPT); 
		 File logFile=null;
		 Writer output=null;		 
		 DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		 Date date = new Date();

		 
		 if (!StringUtils.isEmpty(log) )
		 {
		  logFile = new File(log);
		 // if logFile does not exist create the file and append 
		 output = new BufferedWriter(new FileWriter(logFile,true));
		 }
		 
		try{
		
		String reportDir = cmd.getOptionValue(REPORT_DIR_OPT);
		
		File reportDirectory=new File(reportDir);

		String batchFile = cmd.getOptionValue(BATCH_OPT);

		boolean isAbbreviate = false;
		if (cmd.hasOption(ABBREVIATE_OPT)) {
			isAbbreviate = true;
		}
		boolean inlineReport = false;
		if (cmd.hasOption(INLINE_REPORT)) {
			inlineReport = true;
		}

		// Read batch file
		List<String> lines = FileUtils.readLines(new File(batchFile),
				StandardCharsets.UTF_8);

		for (String line : lines) {
			// Lines whose trimmed text starts with # are comments; blank lines are skipped.
			if (line.trim().startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			// A trailing comma gives one token and fails this check, since split drops trailing
			// empty strings.
			String[] tokens = line.split(",");

			if (tokens.length != 2) {
				throw new RuntimeException(
						"Line in batchfile must contain a single comma: " + line);
			}

			String source = tokens[0].trim();
			String target = tokens[1].trim();
			
			 if (logFile != null) {
				 output.append("Logging at " +dateFormat.format(date)+System.lineSeparator());
				 output.append("Comparing " + source + " to " + target+System.lineSeparator());
			 }
			 
			// Each side is parsed as a URI, so batch entries must be absolute file: URIs. A
			// malformed string throws URISyntaxException, and a relative or non-file URI makes new
			// File(URI) throw IllegalArgumentException. The null file name sends each report to a
			// generated name in reportDirectory.
			DiffUtilsSummary summary=
			calculateSummary(new File(new URI(source)), new File(new URI(target)),null,  isAbbreviate, inlineReport
					,reportDirectory);
			
			if (logFile != null) {
				output.append("Report has been written. -- " +  summary.getStats() + "% match" + System.lineSeparator());		
			}
		}
		
		 } catch (IOException e) {
			 if (logFile != null) {
				 output.append("Logging at " +dateFormat.format(date)+System.lineSeparator());
				 output.append("error in processing the data " + e.getMessage() + System.lineSeparator());	
			 }				
			 // Only an IOException is logged before being rethrown; other exceptions reach main
			 // unlogged, but they still pass through the finally block.
			 throw e;  
		 } finally {
			 // The log is closed however the batch ends, also on an unchecked exception, so the
			 // entries so far are written.
			 if (logFile != null) {
				 output.close();
			 }
		 }
		
		
	}

	/**
	 * Chooses the report file: an explicit name wins, then a generated name in reportDirectory;
	 * with neither, no file is written and the summary is only returned. The report type is always
	 * text output in HTML format, with the abbreviate and inline flags passed through.
	 */
	private static DiffUtilsSummary calculateSummary(File source, File target,
			String reportFileName, boolean isAbbreviate,
			boolean inlineReport,File reportDirectory)
			throws IOException {

		File reportFile = null;
		if (!StringUtils.isEmpty(reportFileName))
			reportFile = new File(reportFileName);
		else if (reportDirectory != null)
			reportFile = generateReportFile(reportDirectory, source.getName());

		ReportType reportType = new ReportType();
		reportType.abbreviate = isAbbreviate;
		reportType.inLine = inlineReport;
		reportType.type = ReportType.Type.TEXT;
		reportType.format=ReportFileFormat.HTML;
		
		
		CompareFileSet compareFileSet = TrivialCompareFile.createTrivialFileSet(source, target, reportType, reportFile);


		DiffUtilsSummary summary = new DeltaTextEvaluatorImpl2().evaluate(compareFileSet, reportType);
		
		// The report is written as UTF-8, replacing any existing file of that name; FileUtils also
		// creates any missing parent directories.
		if (reportFile != null)	
			FileUtils.writeStringToFile(reportFile, summary.getReportString(), StandardCharsets.UTF_8);
		
		return summary;
	}

	private static void validateCommandLine(CommandLine cmd)
			throws ParseException {
		// In batch mode, source and target must be absent and reportDir must be present.
		// reportFileName is not checked here and is ignored by runBatchMode.
		if (cmd.hasOption(BATCH_OPT)) {
			if (cmd.hasOption(SOURCE_OPT) || cmd.hasOption(TARGET_OPT)) {
				throw new ParseException(
						"Can not use source option or target option with batch option");
			}
			if (!cmd.hasOption(REPORT_DIR_OPT)) {
				throw new ParseException(
						"reportDir option should be used when using batch");
			}

		} else {
			// In single-pair mode both files are required, together with exactly one of reportDir
			// and reportFileName.
			if (!cmd.hasOption(SOURCE_OPT) || !cmd.hasOption(TARGET_OPT)) {
				throw new ParseException(
						"Must provide both source option and target option");
			}
			if (cmd.hasOption(REPORT_DIR_OPT) && cmd.hasOption(REPORT_FILE_OPT)) {
				
				throw new ParseException(
						"Can not have both reportDir option and reportFileName option be provided");
			}
			if (!cmd.hasOption(REPORT_DIR_OPT) && !cmd.hasOption(REPORT_FILE_OPT)) {
				
				throw new ParseException(
						"Either of the  reportDir option and reportFileName option  should be provided");
			}

		}
	}
	

	private static File generateReportFile(File reportDirectory, String sourceFileName)
	 {
		// hh is the 12-hour clock with no AM/PM marker. The millisecond field gives two reports
		// from the same source different names unless they fall in the same millisecond.
		String now =  new SimpleDateFormat("MM-dd-yyyy hhmmssSSS").format(new Date());
		 String reportName = StringUtils.contains(sourceFileName, "/")
				 ? StringUtils.substringAfterLast(sourceFileName,"/") : sourceFileName;
		 // Everything from the first dot onward is dropped, so a source named notes.v2.txt yields
		 // "notes at <timestamp>.html". A name that starts with a dot leaves an empty base name.
		 if (StringUtils.isNotEmpty(reportName))
			 reportName= StringUtils.substringBefore(reportName, ".");
		 reportName += " at " + now + ".html";
		 // Creates the directory and any missing parents. Its return value is ignored, so a
		 // failure shows up only when the report file is written.
		 reportDirectory.mkdirs();
		return new File(reportDirectory,reportName);
	}

}
