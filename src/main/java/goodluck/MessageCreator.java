/*
 * Parcelable creator that reads a leading int type id from the parcel and uses it to choose which
 * Message subtype to build from the rest. An id of 2 gives Task, 3 gives SentTask, and any other
 * id gives a plain Message.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.msgflow.business.objects.Message;
import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;

/**
 * Creates the matching message subtype from the leading type id. <br />
 */
public final class MessageCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createMessage(source);
    }


    @Override
    public Object[] newArray(int size)
    {
        return newMessageArray(size);
    }


    public Message createMessage(Parcel source)
    {
        // The id is consumed before the subtype constructor runs, so that constructor starts
        // reading right after it. Whatever writes the parcel must put this id ahead of the message
        // data.
        int id = source.readInt();
        Message message;
        switch(id) {
        case 2:
            message = new Task(source);
            break;
        case 3:
            message = new SentTask(source);
            break;
        default:
            message = new Message(source);
        }
        return message;
    }


    public Message[] newMessageArray(int size)
    {
        return new Message[size];
    }

    public void noOp() {}
}
