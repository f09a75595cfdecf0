/*
 * Sends one file to the account's server as a multipart POST with a bearer token and returns the
 * raw HTTP response. run() builds the request, and createEntity() puts the text fields from
 * createParams() and the file part from createInputStreamBody() into one body. run() creates the
 * HTTP client that close() later releases, so close() belongs after run().
 */
package pulse.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;

import pulse.prefs.LoginAccount;
import pulse.ui.files.FileInfo;

public class Upload extends AbstractTask
{
  private LoginAccount account;
  private FileInfo fileInfo;
  /**
   * Supplied by the caller and read when the request body is written during run(), so one Upload
   * sends its content once.
   */
  private InputStream fileInputStream;
  /**
   * Null until run() creates it; close() releases it.
   */
  private CloseableHttpClient httpClient;
  
  public Upload(LoginAccount account, FileInfo fileInfo, InputStream fileInputStream)
  {
    this.account = account;
    this.fileInfo = fileInfo;
    this.fileInputStream = fileInputStream;
  }
  
  protected List<NameValuePair> createParams()
  {
    List<NameValuePair> params = new ArrayList<>();

    // A non-null id sends assetid so the server updates that asset; e.g. a file with an id gives
    // assetid, jobid, dirid, and a new file gives only jobid and dirid.
    if (fileInfo.getPulseFile().getId() != null) {
      // Update the existing asset
      params.add(new BasicNameValuePair("assetid", fileInfo.getPulseFile().getId()));
    }
    
    params.add(new BasicNameValuePair("jobid", fileInfo.getPulseFile().getJobId()));
    params.add(new BasicNameValuePair("dirid", fileInfo.getPulseFile().getDirId()));
    
    return params;

  } // end createParams()

  protected InputStreamBody createInputStreamBody() 
  {
    // Sent as binary, with the file's own name as the part's filename.
    return new InputStreamBody(fileInputStream, ContentType.APPLICATION_OCTET_STREAM, 
      fileInfo.getPulseFile().getName());

  } // end createInputStreamBody()
  
  protected HttpEntity createEntity()
  {
    List<NameValuePair> params = createParams();
    
    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    
    builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    // Names and text fields go out in UTF-8, as a browser form sends them.
    builder.setCharset(StandardCharsets.UTF_8);
    
    // Add the name value pairs
    for (NameValuePair param : params) {
      // Each field becomes its own text/plain UTF-8 part, ahead of the file part.
      builder.addTextBody(param.getName(), param.getValue(), ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
    }
    
    // Add the file part
    builder.addPart("files", createInputStreamBody());
    
    return builder.build();
    
  } // end createEntity()

  @Override
  public Object run() throws Exception
  {
    // A new client for each run; it stays open after run() returns so the caller can read the
    // response, until close().
    httpClient = createCloseableHttpClient();
    
    String serverURL = account.getServerURL();
    // The endpoint is the account's server URL with /fileuploader.php appended.
    String uploadURL = serverURL + "/fileuploader.php";
    
    HttpPost httpPost = new HttpPost(uploadURL);
    
    // Authorization: Bearer
    Header authHeader = createAuthorizationHeader(account.getWebToken().getAccessToken());
    httpPost.addHeader(authHeader);
    
    // Multipart form data
    HttpEntity entity = createEntity();
    httpPost.setEntity(entity);
  
    // Make the call and return the response
    return httpClient.execute(httpPost);
    
  } // end run()

  public void close() 
  {
    try {
      httpClient.close();
    } catch (IOException ex) {
      // A failed close is only printed, so close() never throws.
      ex.printStackTrace();
    }
    
  } // end close()
  
} // end Upload
