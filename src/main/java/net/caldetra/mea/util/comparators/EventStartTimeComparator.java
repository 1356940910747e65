package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.EventData;

public class EventStartTimeComparator implements Comparator<EventData>{

	@Override
	public int compare(EventData _lhs, EventData _rhs) {
		// Orders by start time, then by event name, then by room (EventData's room, "" for custom
		// events, whose block has none), so equal start times still get a fixed order.
		return (_lhs.mStartTime.compareTo(_rhs.mStartTime) == 0) ? 
				((_lhs.mEvent.getName().compareTo(_rhs.mEvent.getName()) == 0) ? 
						_lhs.mRoom.compareTo(_rhs.mRoom) : 
						_lhs.mEvent.getName().compareTo(_rhs.mEvent.getName())) : 
							_lhs.mStartTime.compareTo(_rhs.mStartTime);
	}

}
