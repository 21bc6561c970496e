package com.dortevan.deltatext.compare.model;

import com.dortevan.deltatext.api.CompareOptions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic compare file built directly from a file or a resource.
 *
 */
public class TrivialCompareFile implements CompareFile {

    /**
     * Global defaults
     */
    private final CompareOptions compareOptions = new CompareOptions();
    /**
     * Raw contents encoded as a binary buffer
     */
    private final TypedBinaryResource resource;

    /**
     * Copies name, bytes and type into a new resource rather than holding the given item.
     */
    public TrivialCompareFile(TypedBinaryResource item) {
        resource = new TypedBinaryResourceImpl(item.getName(),
                item.getBytes(),
                item.getType());
    }

    private TrivialCompareFile(File inputFile) throws IOException {
        resource = new TypedBinaryResourceImpl(inputFile);
    }

    @Override
    public CompareOptions getCompareOptions() {
        return compareOptions;
    }

    @Override
    public TypedBinaryResource getResource() {
        return resource;
    }

    /**
     * A plain file or resource has no FTP path and none of the optional auxiliary resources, so
     * these return null.
     */
    @Override
    public String getFtpPath() {
        return null;
    }

    @Override
    public StringResource getExtendedWhitespaceResource() {
        return null;
    }

    @Override
    public StringResource getFindAndReplacePatternResource() {
        return null;
    }

    @Override
    public StringResource getResolveCharacterEntityReferencesDtdResource() {
        return null;
    }

    @Override
    public StringResource getXslStylesheetResource() {
        return null;
    }

    /**
     * Builds a file set for comparing two files
     *
     * @param sourceFile Typically marked as "original" in the comparison results
     * @param targetFile Typically marked as "new" in the comparison results
     * @param reportType Report information for layout and text substitution
     * @param reportFile Destination for the result file
     * @return Bundle of all files
     */
    public static CompareFileSet createTrivialFileSet(
            File sourceFile,
            File targetFile,
            ReportType reportType,
            File reportFile
    ) throws IOException {
        CompareFileSet result = new CompareFileSet();

        // Contents and passthrough options
        result.setSource(new TrivialCompareFile(sourceFile));
        result.setTarget(new TrivialCompareFile(targetFile));

        // Desired results
        Map<ReportType, ReportFile> reportMap = new HashMap<ReportType, ReportFile>();
        // The report entry is created with an empty string as its second argument.
        ReportFile reportFileEntry = new ReportFile(reportFile, "");

        // The map holds exactly one report, keyed by the given report type.
        reportMap.put(reportType, reportFileEntry);
        result.setReportFiles(reportMap);
        return result;
    }
}
