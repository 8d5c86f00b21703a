/*
 * Runs a background worker that takes Request jobs from a shared list, fetches each job's URL with
 * HttpURLConnection and stores the status and body on the job. Depending on the retry check, the
 * job is then either queued again with a delay or removed. The queue list is the lock for all
 * shared state and the wait/notify monitor that wakes the worker. startWorker keeps at most one
 * live worker thread, and addJob resets a job's timestamp to 0 so it is due at once. The worker
 * returns when it finds the queue empty after a wait, and clears the thread field as it exits.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

import ru.yandex.yandexmapkit.net.Request;
import ru.yandex.yandexmapkit.net.MultipartClient;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

public final class MapDownloader implements Runnable {

	/**
	 * The job being fetched; addJob does not remove an equal entry while it is this job.
	 */
	private Request currentJob;
	private final ArrayList queue;
	private MultipartClient client;
	private Thread thread;
	private boolean stopped;
	/**
	 * When false and no config handler exists, nextReadyJob only picks the job with id
	 * Integer.MIN_VALUE. Adding that job clears the flag, and removing it sets the flag again.
	 */
	private volatile boolean urgentPending;

	public MapDownloader(MultipartClient client) {
		this.client = client;
		this.queue = new ArrayList();
		this.urgentPending = MultipartClient.getConfigHandler() != null;
	}

	private Request nextReadyJob() {
		synchronized (this.queue) {
			long currentTimeMillis = System.currentTimeMillis();
			if (this.queue.isEmpty()) {
				return null;
			}
			// With the flag set or MultipartClient.getConfigHandler() present, any job whose due time has passed may run, taken
			// in queue order, so jobs at the front win.
			if (this.urgentPending || MultipartClient.getConfigHandler() != null) {
				int size = this.queue.size();
				for (int i = 0; i < size; i++) {
					Request request = (Request) this.queue.get(i);
					// The comparison is strict, so a job is due only once its timestamp is before
					// now. addJob sets it to 0, and a requeued job gets now plus its timeout.
					if (request.getTimestamp() < currentTimeMillis) {
						return request;
					}
				}
				return null;
			}
			// only the urgent job may run until it has been handled
			for (Object element : this.queue) {
				Request request = (Request) element;
				if (request.getId() == Integer.MIN_VALUE && request.getTimestamp() < currentTimeMillis) {
					return request;
				}

			}
			return null;
		}
	}

	private boolean hasReadyJob() {
		boolean ready;
		synchronized (this.queue) {
			// Java monitors are re-entrant, so nextReadyJob can lock the queue again here.
			ready = nextReadyJob() != null;
		}
		return ready;
	}

	private void startWorker() {
		synchronized (this.queue) {
			// The thread is null after run's finally block and not alive once it has ended; a
			// running worker is woken instead.
			if (this.thread == null || !this.thread.isAlive()) {
				this.thread = new Thread(this);
				this.thread.setName("ymm-downloader-data");
				this.thread.start();
			} else {
				this.queue.notifyAll();
			}
		}
	}

	public final void start() {
		this.stopped = false;
		startWorker();
	}

	public final void addJob(Request request) {
		if (!this.stopped) {
			synchronized (this.queue) {
				if (request.getId() == Integer.MIN_VALUE) {
					this.urgentPending = false;
				}
				// An equal queued job is taken out so it is added back once, at its new position.
				// If it is the job being fetched, it stays and a second entry is added.
				if (this.queue.contains(request) && !request.equals(this.currentJob)) {
					this.queue.remove(request);
				}
				request.setTimestamp(0L);
				// Jobs with getState() == 1 go to the front, so they are picked before older ready jobs.
				if (request.getState() == 1) {
					this.queue.add(0, request);
				} else {
					this.queue.add(request);
				}
				startWorker();
			}
		}

	}

	public final void cancelAll() {
		this.stopped = true;
		synchronized (this.queue) {
			this.queue.clear();
			this.queue.notifyAll();
		}
	}

	public final Thread getThread() {
		synchronized (this.queue) {
			this.queue.notifyAll();
		}
		return this.thread;
	}

	@Override
	public final void run() {
		try {
			outer:
			while (!this.stopped) {
				while (true) {
					if (!hasReadyJob()) {
						synchronized (this.queue) {
							if (!hasReadyJob() && !this.stopped) {
								// The wait is 500 ms while jobs exist but none are due, and 60 s
								// when the queue is empty; notifyAll from addJob or cancelAll ends
								// it early.
								long timeout = 500L;
								if (this.queue.isEmpty()) {
									timeout = 60000L;
								}
								try {
									this.queue.wait(timeout);
								} catch (Exception localException) {
								}
							}
							// nothing left to do: the worker ends, startWorker() creates a new one
							if (this.queue.isEmpty()) {
								return;
							}
							// Going back to the outer loop checks stopped again before looking for
							// work.
							continue outer;
						}
					}
					this.currentJob = nextReadyJob();
					if (this.currentJob == null) {
						continue;
					}
					Request job = this.currentJob;
					HttpURLConnection connection = null;
					InputStream in = null;
					OutputStream out = null;
					try {
						// a job with 4 or more attempts is not fetched again, only removed below
						if (job.getRetryCount() < 4) {
							job.cancel();
							StringBuilder urlBuilder = new StringBuilder(job.getUrl());
							if (this.client != null) {
								int i = urlBuilder.indexOf("?");
								if ((i > 0) && (!urlBuilder.toString().endsWith("?"))) {
									urlBuilder.append("&");
								} else if (urlBuilder.indexOf("?") == -1) {
									urlBuilder.append("?");
								}
								urlBuilder.append("lang=").append(ParcelHelper.getLocaleTag(this.client.getContext()));
								if (ServerConfig.isMobileApi() && this.client.getApiKey() != null) {
									urlBuilder.append("&api_key=").append(this.client.getApiKey());
								}
								if (MultipartClient.getUuid() != null) {
									urlBuilder.append("&uuid=").append(MultipartClient.getUuid());
								}
							}
							String str = "job id=" + job.getId() + " url=" + urlBuilder;
							URL url = new URL(urlBuilder.toString());
							connection = (HttpURLConnection) url.openConnection();
							connection.setConnectTimeout(30000);
							connection.setReadTimeout(30000);
							// getResponseCode sends the request. A 500 status skips the body, and
							// for other error statuses getInputStream may throw an IOException,
							// which is caught below.
							int status = connection.getResponseCode();
							job.setStatus(status);
							if (status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
								in = new BufferedInputStream(connection.getInputStream(), 8000);
								job.setBody(GeometryUtils.readAll(in));
							}
						}
					} catch (SocketTimeoutException localSocketTimeoutException) {
						// Failures are swallowed, and the job then goes through the same retry
						// decision in the finally block.
						String str = "job id=" + job.getId();
					} catch (ConnectTimeoutException localConnectTimeoutException) {
						String str = "job id=" + job.getId();
					} catch (ConnectException localConnectException) {
						String str = "job id=" + job.getId();
					} catch (IOException localIOException3) {
						String str = "job id=" + job.getId();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException localIOException5) {
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException localIOException6) {
							}
						}
						if (connection != null) {
							connection.disconnect();
						}
						try {
							// A job is kept only when it has fewer than 4 attempts and retry()
							// returns false; otherwise it is dropped.
							if (job.getRetryCount() < 4 && !job.retry()) {
								// keep the job queued and try it again after its delay
								job.setTimestamp(System.currentTimeMillis() + job.getTimeout());
								synchronized (this.queue) {
									this.currentJob = null;
								}
								try {
									Thread.sleep(10L);
								} catch (Exception localException2) {
								}
							} else {
								if (job.getId() == Integer.MIN_VALUE) {
									// This field is written outside the lock, which is why it is
									// volatile.
									this.urgentPending = true;
								}
								synchronized (this.queue) {
									this.queue.remove(job);
									this.currentJob = null;
								}
							}
						} catch (Throwable localThrowable2) {
						}
					}
					try {
						// This short pause separates consecutive fetches.
						Thread.sleep(10L);
					} catch (Exception localException3) {
					}
				}
			}
		} catch (Exception localException) {
		} catch (Error localError) {
		} finally {
			synchronized (this.queue) {
				// Clearing the field lets the next startWorker call create a new thread.
				this.thread = null;
			}
		}
	}
}
