package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.message.PrintRequest;
import com.zalnenex.printprocessor.message.PrintResponse;
import com.zalnenex.resource.pdf.PDFMessages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Handles a single print request: writes its resources to a temporary directory, rewrites the
 * report, renders it, and always removes the temporary files. The timestamp taken at construction
 * names that directory, so every file of one request shares it.
 */
public class ProcessRequest
{
    private PrintRequest request;
    private PrintResponse response;
    private long now = System.currentTimeMillis();

    /**
     * ProcessRequest constructor
     * 
     * @param request
     * <br>this is a PrintRequest passed in to create PrintResponse
     */
    public ProcessRequest(PrintRequest request)
    {
        this.request = request;
        this.response = new PrintResponse();
    }

    /**
     * This method generates an PrintResponse
     * 
     * @return response
     * <br>this method returns an PrintResponse
     */
    public PrintResponse process()
    {
        File tempDir = null;
        // Only action 2 is handled; any other value produces an error response with message -1.
        switch (request.getAction())
        {
            case 2:
                long processStart = System.currentTimeMillis();
                try
                {
                    tempDir = writeResourcesToDisk();
                    Document document = request.getReport();
                    PrintJob printJob = getPrintJob();
                    ReportModifier modifier = new ReportModifier();
                    // Both phases first apply ReportModifier. Only the full phase adds the
                    // BFO-specific changes and produces PDF bytes, while the sample phase returns
                    // only measurements.
                    if (request.getRenderPhase() == ReportConstant.SAMPLE_PHASE)
                    {
                        // do sample rendering
                        modifier.modifyReport(document, printJob);
                        float[] rowHeight = renderSamplePDF(document, printJob);
                        response.setSampleMetaData(rowHeight);
                    }
                    else
                    {
                        // do full rendering
                        modifier.modifyReport(document, printJob);
                        BFO_ReportModifier bfoModifier = new BFO_ReportModifier();
                        bfoModifier.modifyReport(document, printJob);
                        byte[] pdfBytes = renderPDF(document, printJob);
                        response.setPdfBytes(pdfBytes, request.getCompressionLevel());
                    }
                }
                catch (PrintProcessorException ppe)
                {
                    PDFMessages.log(ppe);
                    response.setException(ppe);
                }
                catch (Exception e)
                {
                    PDFMessages.log(e);
                    response.setException(new PrintProcessorException(e));
                }
                finally
                {
                    removeTempPdfDir(tempDir);
                    request.clear();
                    if (response.isCompressed())
                    {
                        response.addMessage(PDFMessages.get(1007,
                                new Object[]
                                { new Integer(request.getCompressionLevel()),
                                        ProcessorUtils.getTimeDifference(processStart) }));
                    }
                    else
                    {
                        response.addMessage(PDFMessages.get(1000,
                                new Object[]
                                { ProcessorUtils.getTimeDifference(processStart) }));
                    }
                }
                break;
            default:
                PDFMessages.log(-1);
                response.setException(new PrintProcessorException(
                        PDFMessages.get(-1)));
                break;
        }
        return response;
    }

    /**
     * This method gets resources from the PrintRequest, writes them to disk, puts their locations in a map, and sets it in PrintJob
     * <br>The syntax of a resource location is file:// protocol
     * @return File
     * <br>this method returns the directory the resources were saved in
     * @throws IOException,PrintProcessorException
     */
    private File writeResourcesToDisk() throws IOException, PrintProcessorException
    {
        short i = 1;
        Map<?, ?> resources = request.getResources();
        Map<String, String> resourceLists = new HashMap<String, String>();
        PrintJob printJob = getPrintJob();
        File resourceDir = null;

        for (Iterator<?> it = resources.keySet().iterator(); it.hasNext();)
        {
            String resourceKey = (String) it.next();
            File resourceDirName = new File(resourceKey);

            File file = writeFile(i, resourceDirName.getName(), (byte[]) resources.get(resourceKey));
            i++;
            if (resourceDir == null)
            {
                resourceDir = file.getParentFile();
            }
            resourceLists.put(resourceKey, new StringBuffer()
                    .append(ReportConstant.FILE_PROTOCOL).append(file.getAbsolutePath()).toString());
        }
        printJob.setResourceKeys(resourceLists);
        return resourceDir;
    }

    /**
     * This method creates a new File
     * 
     * @param fileNumber
     * <br>the fileNumber is prefix of the name of file
     * @param pathName
     * <br>the pathName is the name of the file
     * @param out
     * <br>the content of the file
     * @return File
     * <br> this method returns a File
     * @throws IOException,PrintProcessorException
     */
    private File writeFile(short fileNumber, String pathName, byte[] out)
            throws IOException, PrintProcessorException
    {
        File tempDir = getTempDir();
        String fileName = new StringBuffer().append(fileNumber).append("_")
                .append(pathName).toString();
        File file = new File(tempDir, fileName);

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
            // Resources arrive compressed when the request says so and are decompressed before
            // being written.
            if (request.isCompressed())
            {
                out = ProcessorUtils.decompress(out);
            }
            fos.write(out);
        }
        finally
        {
            if (fos != null)
            {
                fos.flush();
                fos.close();
            }
            fos = null;
        }
        return file;
    }

    /**
     * This method gets the temp directory
     * 
     * @return File
     * <br>this method returns a File of temp directory
     * @throws PrintProcessorException
     * <br>PrintProcessorException
     */
    private File getTempDir() throws PrintProcessorException
    {
        File workingDir = getWorkingDir();
        File tempDir;
        // A relative "." working directory puts files under temp/<timestamp>; otherwise they go
        // under repository/temp/pdf/<timestamp> inside the working directory.
        if (".".equals(workingDir.getPath()))
        {
            tempDir = new File("temp", String.valueOf(now));
        }
        else
        {
            tempDir = new File(workingDir, new StringBuffer()
                    .append("repository/temp/pdf/").append(String.valueOf(now))
                    .toString());
        }
        if (!tempDir.exists() && !tempDir.mkdirs())
        {
            throw new PrintProcessorException(new StringBuffer()
                    .append("Could not create temp directory: ").append(
                            tempDir.getAbsolutePath()).toString());
        }
        return tempDir;
    }

    /**
     * This method gets the working directory
     * if PrintJob has no workingDir information then use local directory
     * @return File
     * <br>this method returns a File of working directory
     */
    private File getWorkingDir()
    {
        PrintJob printJob = getPrintJob();
        File workingDir = null;
        if (printJob != null)
        {
            workingDir = printJob.getWorkingDir();
        }
        if (workingDir != null)
        {
            return workingDir;
        }
        return new File(".").getAbsoluteFile();
    }

    /**
     * This method gets the PrintJob
     * 
     * @return PrintJob
     * <br>this method return an Printjob
     */
    private PrintJob getPrintJob()
    {
        return request.getPrintJob();
    }

    /**
     * This method removes the temp PDF directory
     * 
     * @param temp
     * <br>it is the temp directory
     */
    private void removeTempPdfDir(File temp)
    {
        if (temp == null)
        {
            return;
        }
        try
        {
            ProcessorUtils.delete(temp);
        }
        catch (PrintProcessorException e)
        {
            PDFMessages.log(7, new Object[]
            { e.getMessage() });
        }
    }

    /**
     * A PrintProcessorException is rethrown as is; any other exception is wrapped.
     */
    private static byte[] renderPDF(Document document, PrintJob printJob)
            throws PrintProcessorException
    {
        try
        {
            PrintProcessPDFGenerator generator = new PrintProcessPDFGenerator();
            ByteArrayOutputStream ostream = generator.generatePDF(document,
                    printJob);
            byte[] pdfBytes = ostream.toByteArray();
            ostream.close();
            return pdfBytes;
        }
        catch (PrintProcessorException ppe)
        {
            throw ppe;
        }
        catch (Exception e)
        {
            throw new PrintProcessorException(e);
        }
    }

    private float[] renderSamplePDF(Document document, PrintJob printJob) throws
            PrintProcessorException
    {
        PrintProcessPDFGenerator generator = new PrintProcessPDFGenerator();
        return generator.generateSamplePDF(document, printJob);
    }
}
