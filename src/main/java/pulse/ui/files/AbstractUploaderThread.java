/*
 * Runs an upload on a background thread. It first sums the byte length of every local file or
 * folder tree and rejects the batch if a size cap is set and exceeded. It then walks the list
 * depth-first: for each local directory it creates a remote folder and recurses into the children,
 * and it streams each plain file to the upload task through a counting input stream. Status,
 * progress and errors go to subclass hooks posted onto the Swing event thread. Cancellation is
 * checked before each entry and on every read, and surfaces as an IOException that run() ignores
 * when isCancelled() is true.
 */
package pulse.ui.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

import pulse.domain.PulseFile;
import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;
import pulse.tasks.CheckLatest;
import pulse.tasks.CreateFolder;
import pulse.tasks.PulseException;
import pulse.tasks.Upload;
import pulse.utils.FileUtils;

public abstract class AbstractUploaderThread extends Thread {

	private List<FileInfo> fileInfos;
	private Upload upload;
	/**
	 * Stream of the file currently being sent, shared with run's finally block so a failure part
	 * way through a file still closes it.
	 */
	private FilterInputStream fis;
	/**
	 * totalLength is fixed before any transfer, and totalBytesRead keeps growing across all files,
	 * so progress covers the whole batch; for files of 300 and 700 bytes, progress reads 300/1000
	 * after the first.
	 */
	private long totalBytesRead = 0, totalLength = 0;
	/**
	 * -1 means no limit, and the size check in run is skipped.
	 */
	private long maxUploadSize = -1;
	private boolean mock;

	public AbstractUploaderThread(List<FileInfo> fileInfos) {
		// With the system property pulse.mock.upload set to true, no network call is made: folders
		// get a fixed id after a one-second pause, and files are only read to the end.
		mock = Boolean.getBoolean("pulse.mock.upload");
		this.fileInfos = fileInfos;
	}

	@Override
	public void run() {

		try {

			// Hooks are posted with invokeLater because they touch Swing components and this
			// thread is not the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateStatus("Calculating total upload size");
				}
			});

			for (FileInfo fileInfo : fileInfos) {
				if (fileInfo.getLocalFile().isFile()) {
					totalLength += fileInfo.getLocalFile().length();
				} else {
					totalLength += FileUtils.getTotalFileLength(fileInfo.getLocalFile());
				}
			}

			// Checked before anything is created remotely, so an oversized batch leaves nothing
			// behind on the server.
			if (maxUploadSize != -1 && totalLength > maxUploadSize) {
				throw new Exception("Total upload size is greater than maximum allowed "
						+ FileUtils.humanReadableByteCount(maxUploadSize));
			}

			processFileInfos(fileInfos);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					uploadFinished();
				}
			});

		} catch (final Exception e) {
			// A cancel ends the upload with an exception, which is not an error to show.
			if (isCancelled()) {
				return;
			}
			try {
				// invokeAndWait holds this thread until showException returns, and only then does
				// finally close the stream and the upload; a failure to post is ignored.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						showException(e);
					}
				});
			} catch (Exception e1) {
			}
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (upload != null) {
					upload.close();
				}
			} catch (IOException ex) {
			}
		}

	}

	/**
	 * Recurses once per local folder level, and the cancel check runs before every file and every
	 * folder at every depth.
	 */
	protected void processFileInfos(List<FileInfo> fileInfos) throws Exception {
		for (FileInfo fileInfo : fileInfos) {

			// After a cancel, no further file or folder is sent.
			if (isCancelled()) {
				throw new IOException("Upload cancelled");
			}

			final LoginAccount loginAccount = fileInfo.getLoginAccount();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (fileInfo.getLocalFile().isFile()) {
						updateFileLabels(fileInfo);
					} else {
						updateStatus("Processing folder " + fileInfo.getPulseFile().getName());
					}
				}
			});

			if (fileInfo.getLocalFile().isDirectory()) {

				// The new remote folder goes into the job and parent folder that this entry's
				// pulse file names.
				PulseJob pulseJob = new PulseJob();
				pulseJob.setId(fileInfo.getPulseFile().getJobId());
				PulseFile parentDir = new PulseFile();
				parentDir.setDirId(fileInfo.getPulseFile().getDirId());
				String dirName = fileInfo.getLocalFile().getName();
				String newDirId = "";

				if (mock) {
					newDirId = "1000";
					Thread.sleep(1000);
				} else {
					CreateFolder createFolder = new CreateFolder(loginAccount, pulseJob, parentDir, dirName);
					newDirId = (String) createFolder.run();
				}

				// Each child carries the job id, the new folder's id as its parent and the same
				// login account, so the recursive call places it inside the folder just created.
				File[] files = fileInfo.getLocalFile().listFiles();
				List<FileInfo> newFileInfos = new ArrayList<FileInfo>();
				for (File file : files) {
					PulseFile pulseFile = new PulseFile();
					pulseFile.setJobId(pulseJob.getId());
					pulseFile.setDirId(newDirId);
					pulseFile.setName(file.getName());

					newFileInfos.add(new FileInfo(file, pulseFile, loginAccount));
				}

				processFileInfos(newFileInfos);
			} else {

				// Replaced for every file, so run's finally only ever closes the most recent
				// stream.
				fis = createFileInputStream(fileInfo.getLocalFile());

				if (mock) {
					// In mock mode, reading to the end still drives progress updates and cancel
					// checks without sending anything.
					byte[] b = new byte[1024];
					int read = 0;
					while (read != -1) {
						read = fis.read(b);
					}
					fis.close();
				} else {
					upload = createUploadTask(loginAccount, fileInfo, fis);

					CloseableHttpResponse response = (CloseableHttpResponse) upload.run();
					// Only 200 and 201 count as success; any other status ends the whole batch
					// with a PulseException carrying that code.
					switch (response.getStatusLine().getStatusCode()) {
					case HttpStatus.SC_OK:
					case HttpStatus.SC_CREATED:
						break;
					default:
						throw new PulseException("fileuploader", response.getStatusLine().getStatusCode());
					}
					// This file's stream and client, with its response, are released before the next
					// file's replace them.
					fis.close();
					upload.close();
				}
				// When the pulse file already has an id, the id that CheckLatest returns is stored
				// on it after the upload.
				if (fileInfo.getPulseFile().getId() != null) {
					CheckLatest checkLatest = new CheckLatest(loginAccount, fileInfo.getPulseFile());
					String id = (String) checkLatest.run();
					fileInfo.getPulseFile().setId(id);
				}

			}

		}
	}

	protected FilterInputStream createFileInputStream(File file) throws FileNotFoundException {
		return new FilterInputStream(new FileInputStream(file)) {
			// FilterInputStream.read(byte[]) delegates to this three-argument form, so counting
			// and cancel checks cover both kinds of read.
			public int read(byte[] b, int off, int len) throws IOException {
				// A cancel fails the read, so the request breaks off and the server stores nothing
				// of the file being sent.
				if (isCancelled()) {
					throw new IOException("Upload cancelled");
				}
				int bytesRead = super.read(b, off, len);
				// The end-of-stream result of -1 is not added to the count.
				if (bytesRead > 0) {
					totalBytesRead += bytesRead;
				}

				// Posted after every read, including the final one, so the display reaches the
				// full count.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateProgress(totalBytesRead, totalLength);
					}
				});

				return bytesRead;
			}
		};
	}

	/**
	 * Builds the upload from the counting stream; the remaining hooks below run on the event
	 * thread, except isCancelled, which both threads poll.
	 */
	public abstract Upload createUploadTask(LoginAccount loginAccount, FileInfo fileInfo, InputStream inputStream);

	public abstract void updateStatus(String status);

	public abstract void updateFileLabels(FileInfo fileInfo);

	public abstract void updateProgress(long totalBytesRead, long totalLength);

	public abstract boolean isCancelled();

	public abstract void showException(Exception e);

	public abstract void uploadFinished();
}
