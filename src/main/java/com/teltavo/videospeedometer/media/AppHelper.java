/*
 * Gathers app-wide helpers behind a static holder: store links opened through intents, date and
 * time strings, saving bitmaps and video files under external storage, finding the first file in a
 * hidden folder, and a readable duration between two timestamps. The instance methods open store
 * pages, and everything else sits on the nested Companion, reached through the public static
 * companion field. The Companion's getInstance and setInstance pass straight through to the static
 * instance field, so both access paths share one helper. Strings from currentDateTime use the same
 * pattern that elapsedTime parses, so they can be passed back in.
 */
package com.teltavo.videospeedometer.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.common.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppHelper {

    public static final Companion companion = new Companion();

    /**
     * Shared by all callers; stays null until setInstance or Companion.getOrCreateInstance stores
     * a helper.
     */
    private static AppHelper instance;

    public static final AppHelper getInstance() {
        return instance;
    }

    public static final void setInstance(AppHelper helper) {
        instance = helper;
    }

    /**
     * Tries the market: scheme first; when no installed app handles it, startActivity throws
     * ActivityNotFoundException and the same developer id is appended to the web prefix from
     * AppConstants instead. Any other failure, including one thrown by that second attempt, is
     * caught by the outer block and only printed.
     */
    public final void openDeveloperPage(Context context) {
        try {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Studio")));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.instance.getDeveloperUrl() + "Example+Studio")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the store link by appending appID to the prefix from AppConstants and starts it only
     * when resolveActivity finds a handler, so with no handler nothing opens and no error
     * surfaces. The developer-page intent is tried only if startActivity throws
     * ActivityNotFoundException; other exceptions are printed and dropped.
     */
    public final void openAppPage(Context context, String appID) {
        try {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.instance.getStoreUrl() + appID));
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not itself
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Studio"));
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fallbackIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(fallbackIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final class Companion {

        private Companion() {
        }

        public final AppHelper getInstance() {
            return AppHelper.getInstance();
        }

        public final void setInstance(AppHelper helper) {
            AppHelper.setInstance(helper);
        }

        /**
         * Creates the helper on the first call and returns the same stored object afterwards,
         * unless setInstance has replaced it in between.
         */
        public final AppHelper getOrCreateInstance() {
            if (this.getInstance() == null) {
                this.setInstance(new AppHelper());
            }

            return this.getInstance();
        }

        /**
         * The pattern puts 24-hour time before the date, the exact layout elapsedTime parses.
         */
        public final String currentDateTime() {
            Date date = new Date();
            String formattedDate = DateFormat.format("HH:mm:ss yyyy-MM-dd", date.getTime()).toString();
            // trim leading and trailing whitespace
            int startIndex = 0;
            int endIndex = formattedDate.length() - 1;
            boolean startFound = false;

            // Moves startIndex forward over leading characters at or below ' ', then, once a
            // non-blank one is found, moves endIndex back over trailing ones; an all-blank string
            // ends with startIndex past endIndex and gives an empty result.
            while (startIndex <= endIndex) {
                boolean isWhitespace = formattedDate.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        ++startIndex;
                    }
                } else {
                    if (!isWhitespace) {
                        break;
                    }

                    --endIndex;
                }
            }

            return formattedDate.subSequence(startIndex, endIndex + 1).toString();
        }

        public final String currentDate() {
            Date date = new Date();
            // The pattern ends in a space, which the loop below strips, so the result ends with
            // the four-digit year.
            String formattedDate = DateFormat.format("MMMM d, yyyy ", date.getTime()).toString();
            // trim leading and trailing whitespace
            int startIndex = 0;
            int endIndex = formattedDate.length() - 1;
            boolean startFound = false;

            while (startIndex <= endIndex) {
                boolean isWhitespace = formattedDate.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        ++startIndex;
                    }
                } else {
                    if (!isWhitespace) {
                        break;
                    }

                    --endIndex;
                }
            }

            return formattedDate.subSequence(startIndex, endIndex + 1).toString();
        }

        public final String currentTime() {
            Date date = new Date();
            // Twelve-hour clock with an AM/PM marker; for example '09:05:07 PM ' becomes '09:05:07
            // PM' once the trailing space is trimmed.
            String formattedDate = DateFormat.format("hh:mm:ss a ", date.getTime()).toString();
            // trim leading and trailing whitespace
            int startIndex = 0;
            int endIndex = formattedDate.length() - 1;
            boolean startFound = false;

            while (startIndex <= endIndex) {
                boolean isWhitespace = formattedDate.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        ++startIndex;
                    }
                } else {
                    if (!isWhitespace) {
                        break;
                    }

                    --endIndex;
                }
            }

            return formattedDate.subSequence(startIndex, endIndex + 1).toString();
        }

        /**
         * Writes the bitmap as JPEG to a file named Image_ plus the current millisecond count,
         * inside external storage, the AppConstants folder name and childDir. The file name is
         * appended with no separator, so childDir must end with one for the image to land inside
         * the created directory. A toast reports saved, or already saved when a file with that
         * name exists; an IOException is only logged, with no toast.
         */
        public final void savePhoto(Context context, Bitmap bitmap, String childDir) {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            String saveDirectory = sdCardDirectory.getAbsolutePath() + AppConstants.instance.getFolderName() + childDir;
            File dir = new File(saveDirectory);
            String message;
            if (!dir.exists()) {
                dir.mkdirs();
                message = "Directory created";
            } else {
                message = "Directory already created";
            }

            Log.d("savePhoto", message);
            String imageName = "Image_" + System.currentTimeMillis() + ".jpg";
            File image = new File(saveDirectory + imageName);
            if (!image.exists()) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    FileOutputStream output = new FileOutputStream(image);
                    // The JPEG is encoded at quality 100 into memory and then written in one call;
                    // the file is closed even when the write fails.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        output.write(bytes.toByteArray());
                    } finally {
                        output.close();
                    }
                    Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("savePhoto", "IOException : " + e.getLocalizedMessage());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.already_saved), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Looks in a hidden folder: childDir gets a leading dot and a trailing slash, unlike the
         * save methods. Returns null when the folder is missing, empty or unreadable, since
         * listFiles then gives null or an empty array. File.listFiles promises no order, so the
         * first file is whichever entry the file system lists first.
         */
        public final Uri findFirstFileUri(String childDir) {
            Uri fileUri = null;
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            String saveDirectory = sdCardDirectory.getAbsolutePath() + AppConstants.instance.getFolderName() + "." + childDir + "/";
            File targetDirector = new File(saveDirectory);
            File[] emptyList = new File[0];
            File[] fileList;

            try {
                File[] files = targetDirector.listFiles();
                if (files != null && files.length != 0) {
                    fileList = targetDirector.listFiles();
                    Intrinsics.checkExpressionValueIsNotNull(fileList, "targetDirector.listFiles()");
                } else {
                    fileList = emptyList;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                fileList = emptyList;
            }

            if (fileList.length != 0) {
                try {
                    fileUri = Uri.fromFile(fileList[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return fileUri;
        }

        /**
         * Follows the same directory and naming rules as savePhoto, using Video_ and .mp4;
         * copyFile copies the bytes and sourceFile is left in place. A copy failure is logged and
         * no toast is shown.
         */
        public final void saveVideo(Context context, File sourceFile, String childDir) {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            String saveDirectory = sdCardDirectory.getAbsolutePath() + AppConstants.instance.getFolderName() + childDir;
            File dir = new File(saveDirectory);
            String message;
            if (!dir.exists()) {
                dir.mkdirs();
                message = "Directory created";
            } else {
                message = "Directory already created";
            }

            Log.d("saveVideo", message);
            String videoName = "Video_" + System.currentTimeMillis() + ".mp4";
            File video = new File(saveDirectory + videoName);
            if (!video.exists()) {
                try {
                    this.copyFile(sourceFile, video);
                    Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("saveVideo", "IOException : " + e.getLocalizedMessage());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.already_saved), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Parses both strings with the pattern currentDateTime emits and splits the millisecond
         * difference into days, hours, minutes and seconds, showing the largest non-zero unit and
         * every unit below it. For times 10:00:00 and 11:01:05 on the same date the difference is
         * 3665000 ms: 3665 s mod 60 gives 5 s, 61 min mod 60 gives 1 m, 1 h and 0 days, so the
         * result is '1h 1m 5s'. It stays '0' when the end is less than a second after the start,
         * is before it, or when parsing throws.
         */
        public final String elapsedTime(String startTime, String endTime) {
            String elapsedTime = "0";
            int minutesInEpoch = 60;
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");

            try {
                Date startDate = format.parse(startTime);
                Date endDate = format.parse(endTime);
                long difference = endDate.getTime() - startDate.getTime();
                long secondsInMilli = 1000L;
                long minutesInMilli = secondsInMilli * (long)minutesInEpoch;
                long hoursInMilli = minutesInMilli * (long)minutesInEpoch;
                long daysInMilli = hoursInMilli * 24L;
                long elapsedSeconds = difference / secondsInMilli;
                long elapsedMinutes = difference / minutesInMilli;
                long elapsedHours = difference / hoursInMilli;
                long elapsedDays = difference / daysInMilli;
                // Each unit is taken from the whole difference and then reduced modulo the next
                // larger unit, so minutes and seconds stay within 0 to 59 and hours within 0 to
                // 23.
                long seconds = elapsedSeconds % (long)minutesInEpoch;
                long minutes = elapsedMinutes % (long)minutesInEpoch;
                long hours = elapsedHours % 24L;
                long days = elapsedDays;
                if (days > 0L) {
                    elapsedTime = String.valueOf(days) + "d " + hours + "h " + minutes + "m " + seconds + "s";
                } else if (hours > 0L) {
                    elapsedTime = String.valueOf(hours) + "h " + minutes + "m " + seconds + "s";
                } else if (minutes > 0L) {
                    elapsedTime = String.valueOf(minutes) + "m " + seconds + "s";
                } else if (seconds > 0L) {
                    elapsedTime = String.valueOf(seconds) + "s";
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("testingsss", "" + e.getLocalizedMessage());
            }

            // trim leading and trailing whitespace
            int startIndex = 0;
            int endIndex = elapsedTime.length() - 1;
            boolean startFound = false;

            while (startIndex <= endIndex) {
                boolean isWhitespace = elapsedTime.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        ++startIndex;
                    }
                } else {
                    if (!isWhitespace) {
                        break;
                    }

                    --endIndex;
                }
            }

            return elapsedTime.subSequence(startIndex, endIndex + 1).toString();
        }

        /**
         * Copies the whole source through NIO channels in one transferFrom call, starting at
         * position 0 of the destination, which FileOutputStream has just created or truncated. The
         * finally block closes whichever channels opened. If a channel never opened, the null
         * check throws a NullPointerException (the Kotlin intrinsic's exception extends it), which
         * is caught so the original IOException still reaches the caller; when only the source
         * opened, it is closed before that exception.
         */
        private final void copyFile(File sourceFile, File destFile) throws IOException {
            FileChannel source = null;
            FileChannel destination = null;

            try {
                source = (new FileInputStream(sourceFile)).getChannel();
                destination = (new FileOutputStream(destFile)).getChannel();
                if (destination == null) {
                    Intrinsics.throwNpe();
                }

                if (source == null) {
                    Intrinsics.throwNpe();
                }

                destination.transferFrom(source, 0L, source.size());
            } finally {
                try {
                    if (source == null) {
                        Intrinsics.throwNpe();
                    }

                    source.close();
                    if (destination == null) {
                        Intrinsics.throwNpe();
                    }

                    destination.close();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
